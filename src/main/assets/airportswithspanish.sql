-- The airport database that AirportDBHelper copies from airportswithspanish.jet, built from this
-- file with: sqlite3 airportswithspanish.jet < airportswithspanish.sql
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE airports (_id INTEGER PRIMARY KEY AUTOINCREMENT, stationCode TEXT, stationName TEXT,
    stationNameSpanish TEXT, cityName TEXT, cityNameSpanish TEXT, stateProvCode TEXT, countryCode TEXT,
    longitude REAL, latitude REAL);
INSERT INTO airports (stationCode, stationName, stationNameSpanish, cityName, cityNameSpanish, stateProvCode, countryCode, longitude, latitude) VALUES
    ('AUS', 'Austin-Bergstrom International', 'Internacional Austin-Bergstrom', 'Austin', 'Austin', 'TX', 'US', -97.67, 30.19),
    ('JFK', 'John F. Kennedy International', 'Internacional John F. Kennedy', 'New York', 'Nueva York', 'NY', 'US', -73.78, 40.64),
    ('LHR', 'Heathrow', 'Heathrow', 'London', 'Londres', '', 'GB', -0.45, 51.47),
    ('MAD', 'Adolfo Suarez Madrid-Barajas', 'Adolfo Suarez Madrid-Barajas', 'Madrid', 'Madrid', '', 'ES', -3.57, 40.49),
    ('MEX', 'Mexico City International', 'Internacional de la Ciudad de Mexico', 'Mexico City', 'Ciudad de Mexico', '', 'MX', -99.07, 19.44);
