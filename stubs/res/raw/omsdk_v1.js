// Placeholder for the Open Measurement SDK script of the Dailymotion SDK (not served); read by OmidJsLoader only.
