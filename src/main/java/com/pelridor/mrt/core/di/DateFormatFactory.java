/*
 * Supplies the SimpleDateFormat from AppModule.provideDateFormat. Each get yields a new formatter
 * using the pattern MMddyyyy, null-checked before it is returned.
 */
package com.pelridor.mrt.core.di;

import java.text.SimpleDateFormat;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DateFormatFactory implements Factory<SimpleDateFormat> {

	private final AppModule module;

	public DateFormatFactory(AppModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public SimpleDateFormat get() {
		return provideInstance();
	}

	/**
	 * Needs no Provider inputs, because the pattern is fixed inside the module.
	 */
	public SimpleDateFormat provideInstance() {
		return Preconditions.checkNotNull(module.provideDateFormat(),
		                                     "Cannot return null from a non-@Nullable @Provides method");
	}


	public static Factory<SimpleDateFormat> create(AppModule module) {
		return new DateFormatFactory(module);
	}
}
