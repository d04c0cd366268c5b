package com.tortaro.search.core;

/**
 * Factory for SearchQuery instances.
 * 
 * This factory accepts a generic parameter.
 */
public interface QueryFactory<Param> {
	
	/**
	 * Creates a new <code>SearchQuery</code> from the provided parameter.
	 * 
	 * @param parameter Parameter to construct the SearchQuery from.
	 * @return New SearchQuery instance.
	 */
	public SearchQuery createQuery(Param parameter);
	
	/**
	 * Returns a factory which creates an EmptyPageSource
	 * for every parameter.
	 * 
	 * @return A QueryFactory whose SearchQueries are EmptyPageSources
	 */
	public static <P> QueryFactory<P> emptyFactory() {
		// Each call returns a new EmptyPageSource. The parameter is ignored, so null is accepted.
		return parameter -> {
			return new EmptyPageSource();
		};
	}

}
