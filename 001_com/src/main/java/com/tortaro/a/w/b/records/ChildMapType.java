package com.tortaro.a.w.b.records;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The generified class used for grouping and deserializing children.
 * This format is required due to a limitation of Java generics.
 */
class ChildMapType extends TypeToken<Map<String, List<SearchRecord>>> { };
