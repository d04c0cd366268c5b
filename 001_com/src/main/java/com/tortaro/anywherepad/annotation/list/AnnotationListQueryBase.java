/*
 * Common base fixing annotation list queries to return a List of Annotation.
 */
package com.tortaro.anywherepad.annotation.list;

import com.tortaro.query.ReadQuery;

import java.util.List;

abstract class AnnotationListQueryBase extends ReadQuery<List<Annotation>>
{

}
