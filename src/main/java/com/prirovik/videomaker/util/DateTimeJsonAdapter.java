package com.prirovik.videomaker.util;

import com.google.a.k;
import com.google.a.l;
import com.google.a.m;
import com.google.a.r;
import com.google.a.s;
import com.google.a.t;

import java.lang.reflect.Type;

import d.c.a.b_2;
import d.c.a.i;

/**
 * Writes a value as the r of its toString() and reads it back through deserializeDateTime.
 */
public class DateTimeJsonAdapter implements l, t<b_2> {

    @Override
    public m a(b_2 dateTime, Type type, s jsonSerializationContext) {
        return new r(dateTime.toString());
    }

    public b_2 deserializeDateTime(m json, Type typeOfSrc, k context) {
        b_2 dateTime = b_2.a(json.b()).a(i.a());
        return dateTime;
    }

    @Override
    public Object b(m json, Type type, k context) {
        return deserializeDateTime(json, type, context);
    }
}
