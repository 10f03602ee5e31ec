package com.zalronia.moalem.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeAdapter extends TypeAdapter<Date> {

    // Serialization of dates is not supported
    @Override
    public void write(JsonWriter out, Date value) throws IOException {
    }

    // Deserializes the JSON date string; falls back to the current date
    @Override
    public Date read(JsonReader in) throws IOException {
        Date retValue = new Date();
        // A new formatter per call keeps instances unshared across threads; Locale.US makes day
        // and month names parse as English on any device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

        // a JSON null keeps the fallback date
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return retValue;
        }

        // A string that does not match the pattern is logged, and the current date is returned
        // instead.
        try {
            retValue = sdf.parse(in.nextString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return retValue;
    }
}
