/*
 * Converts a Retrofit response body into one String by reading it line by line; read failures are
 * logged and rethrown as ConversionException.
 */
package com.ralvavik.android.net;

import com.ralvavik.android.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class StringConverter implements Converter {
    @Override
    public Object fromBody(TypedInput input, Type type) throws ConversionException {
        try {
            InputStream is = input.in();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            String newLine = System.getProperty("line.separator");
            // readLine drops each line terminator, and the platform separator is added after every
            // line, the last included, so "a\r\nb" becomes "a\nb\n" where the separator is "\n";
            // the reader decodes with the default charset.
            while ((line = reader.readLine()) != null) {
                builder.append(line).append(newLine);
            }
            return builder.toString();
        } catch (IOException e) {
            Logger.getInstance().logException(e);
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }
}
