/*
 * A Gson adapter that reads numeric fields as int and accepts quoted numbers, decimals and empty
 * strings. Writing passes the value through unchanged.
 */
package com.miterex.dms.util;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 对GSON进行重写
 */
 
public class IntTypeAdapter extends TypeAdapter<Number> {

    @Override
    public void write(JsonWriter out, Number value) throws IOException
    {
        out.value(value);
    }

    @Override
    public Number read(JsonReader in) throws IOException
    {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            // nextString also accepts a number token, so 5 and "5" both arrive as text.
            String result = in.nextString();
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            // The text is parsed as a double and truncated toward zero: "3.9" gives 3 and "-2.5"
            // gives -2, while non-numeric text becomes a JsonSyntaxException.
            return Double.valueOf(result).intValue();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
