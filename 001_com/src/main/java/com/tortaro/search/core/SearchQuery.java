package com.tortaro.search.core;

/**
 * A search query whose rows are fetched a page at a time
 * via {@link #execute(int)}.
 */
public interface SearchQuery {
	
	/**
	 * Index value denoting no index.
	 */
	public static final int NO_INDEX = -1;

	/**
	 * Returns a ResultGroup containing Rows starting from the specified index.
	 * 
	 * @param index The index of the row to start from.
	 * @return ResultGroup containing the page of Rows.
	 * @throws SearchException If the search fails.
	 */
	public ResultGroup execute(int index) 
		throws SearchException;
	
	/**
	 * Returns the amount of rows returned with each execute call.
	 */
	public int size();
	
}
