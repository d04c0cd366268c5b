package com.tortaro.a.w.b.records;

import com.tortaro.search.core.SectionedText;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

//@formatter:off

/**
 * The generified class used for grouping and deserializing snippets.
 * This format is required due to a limitation of Java generics.
 */
class SnippetMapType extends TypeToken<Map<String, List<SectionedText>>> { };
