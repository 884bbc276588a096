package com.draneria.spg.search;

import android.content.Context;

import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.spg.model.RatesParameters;
import com.draneria.spg.model.SPGRateCollection;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps interaction with rate search API calls
 * returns instances of SPGRate models returned
 * from the server within the <result>
 */
public class RatesAgent extends AbstractRatesAgent
{
	private static final Logger log = LoggerFactory.getLogger(RatesAgent.class);
		

	/**
	 * Assigns mRatesParameters here so that parseDetails can pass the parameters to the collection
	 * parser.
	 */
	public RatesAgent(Context context, RatesParameters ratesParameters)
	{
		super(context, ratesParameters);
        mRatesParameters = ratesParameters;
	}

	@Override
	protected SimpleNetworkAgent.SimpleNetworkResult resultFactory()
	{
		// Makes each call produce a RatesResult, so responses are parsed into a rate collection.
		return new RatesResult();
	}
	
	/**
	 * Value object to encapsulate results and errors of
	 * a rate searchAgent API call
	 */
	public class RatesResult extends AbstractRatesResult
	{
		private SPGRateCollection mRates;
		
		public RatesResult()
		{
			super();
		}

		public SPGRateCollection getRates()
		{
			return mRates;
		}

		@Override
		protected boolean parseDetails(JSONObject response) throws JSONException
		{
			// mRates stays null until a response is parsed. A JSONException propagates instead of
			// returning false.
			mRates = SPGRateCollection.fromJson(response, mRatesParameters);
			return true;
		}

		@Override
		protected String getHeader()
		{
			return "ratesV2Response";
		}

	}
}
