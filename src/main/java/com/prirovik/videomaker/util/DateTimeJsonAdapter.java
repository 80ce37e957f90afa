/*
 * Converts Joda DateTime values for Gson. serialize writes the ISO 8601 text from toString(), and
 * deserialize parses that text and moves it into the device's default time zone.
 */
package com.prirovik.videomaker.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Writes a value as the JsonPrimitive of its toString() and reads it back through deserializeDateTime.
 */
public class DateTimeJsonAdapter implements JsonDeserializer, JsonSerializer<DateTime> {

    @Override
    public JsonElement serialize(DateTime dateTime, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(dateTime.toString());
    }

    public DateTime deserializeDateTime(JsonElement json, Type typeOfSrc, JsonDeserializationContext context) {
        // withZone keeps the instant and changes only the zone used for fields, so a value written
        // with a +02:00 offset reads back as the same moment in local time.
        return DateTime.parse(json.getAsString()).withZone(DateTimeZone.getDefault());
    }

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return deserializeDateTime(json, type, context);
    }
}
