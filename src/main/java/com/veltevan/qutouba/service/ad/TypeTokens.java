/*
 * Serializable class with no fields. Its only member is a Gson type token for List<TypeTokens>.
 */
package com.veltevan.qutouba.service.ad;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class TypeTokens implements Serializable {

    public final static TypeToken<List<TypeTokens>> LIST_TYPE = new TypeToken<List<TypeTokens>>() {
    };
}
