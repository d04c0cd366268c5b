/*
 * Turns search options into paged requests for the remote search service, and turns its responses
 * into result rows. The constructor builds one base request from the category and the options.
 * requestFor copies that request and adds a 1-based PAGE value. toPageResult converts each reply,
 * drops hits that fail conversion or have no content, and throws for failed or missing replies.
 */
package com.tortaro.anywherepad.filter;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.network.ErrorInfo;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.StatusResponse;
import com.tortaro.search.core.CodedException;
import com.tortaro.search.core.PageAdapter;
import com.tortaro.search.core.QueryFailedException;
import com.tortaro.search.core.ResultGroup;
import com.tortaro.search.core.Row;
import com.tortaro.search.core.SearchException;
import com.tortaro.a.w.b.records.SearchRecord;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElasticSearchQuery 
	implements PageAdapter<StatusResponse, RequestParams>
{
	private static final Logger LOGGER = LoggerFactory.getLogger(ElasticSearchQuery.class);

	private final SearchCategory scope;
	private final SearchOptions criteria;
	private final RequestParams request;
	
	/**
	 * Unmodifiable map from include option to the content codes sent in the CONTENT array. Options
	 * absent here, such as Participants, Reviewers and Voters, are never sent.
	 */
	private static final Map<SearchIncludeOption, String[]> TYPE_CODES = getCodes();
	
	private static Map<SearchIncludeOption, String[]> getCodes() {
		HashMap<SearchIncludeOption, String[]> codes = new HashMap<>();
		codes.put(SearchIncludeOption.MeetingTitleAndAgenda, new String[] { "MT" });
		codes.put(SearchIncludeOption.ReviewRoomTitleAndDescription, new String[] { "RR" });
		codes.put(SearchIncludeOption.ResolutionSubjectAndDecision, new String[] { "RS" });
		codes.put(SearchIncludeOption.DocumentLibrary, new String[] { "FD", "FN" });
		codes.put(SearchIncludeOption.DocumentContent, new String[] { "FC" });
		codes.put(SearchIncludeOption.VoteItems, new String[] { "VI" });
		codes.put(SearchIncludeOption.Actions, new String[] { "AC" });
		codes.put(SearchIncludeOption.StickyNotesAndTextBoxes, new String[] { "SN", "TB" });
		codes.put(SearchIncludeOption.FolderNames, new String[] { "FD" });
		codes.put(SearchIncludeOption.FileNames, new String[] { "FN" });
		return Collections.unmodifiableMap(codes);
	}
	
	public ElasticSearchQuery(SearchCategory scope, 
							  SearchOptions criteria) {
		this.scope = Objects.requireNonNull(scope);
		this.criteria = Objects.requireNonNull(criteria);
		this.request = buildRequest();
	}

	/**
	 * Works on a copy, so the PAGE value never lands in the shared base request. Row index 0
	 * becomes page 1, and index 20 becomes page 21.
	 */
	@Override
	public RequestParams requestFor(int rowIndex) {
		RequestParams copy = copyWithExtras(request);
		copy.setValue("PAGE", Integer.toString(rowIndex + 1));
		return copy;
	}
	
	@Override
	@SneakyThrows
	public ResultGroup toPageResult(StatusResponse response) {
		if (response != null) {
			if (response.isSuccess()) {
				int failureCount = 0;
				int dataFailureCount = 0;
				int deletedResultCount = 0;
				final List<Row> searchResults = new ArrayList<>();
				// A missing title or description makes requireNonNull throw, and the catch counts
				// that as a data failure, the same as a conversion error. Rows without content are
				// counted separately. Example: 10 hits, 2 throwing and 1 empty give 7 rows, fail
				// count 3, data errors 2, filtered 1.
				for (SearchRecord hit : response.getHits()) {
					Row row = null;
					try {
						row = hit.toSearchResult();
						Objects.requireNonNull(row.getTitle());
						Objects.requireNonNull(row.getDescription());
						if (!row.hasContent()) {
							LOGGER.info("Row removed as it is not suitable for display: {}", row);
							row = null;
							deletedResultCount++;
						}
					} catch (RuntimeException ex) {
						LOGGER.warn("Unable to convert hit, skipping to next. " + hit, ex);
						dataFailureCount++;
					}
					if (row != null) {
						searchResults.add(row);
					} else {
						failureCount++;
					}
				}
				LOGGER.info("Elastic Search Result ({} - {}): Total : {}, Fail Count: {}, Malformed / Data Error: {}, Filtered: {}",
						Integer.toHexString(this.hashCode()),
						this.scope,
						response.getHits().length,
						failureCount,
						dataFailureCount, 
						deletedResultCount);
				return new ResultGroup(searchResults);
			} else {
				// A failed reply that has error info becomes a CodedException carrying the
				// server's code and message.
				if (response.getError() != null) {
					ErrorInfo error = response.getError();
					throw new CodedException(error.getCode(), error.getMessage());
				} else {
					throw new SearchException("Elastic search reponse failed but error info is unavailable.");
				}
			}
		} else {
			// A null reply becomes a QueryFailedException when the app is marked offline, and a
			// SearchException otherwise.
			if (AppContext.isDmsOffline()) {
				throw new QueryFailedException("Failed to perform elastic search. Device is offline");
			} else {
				throw new SearchException("Elastic search response is null but device is not marked as offline.");
			}
		}
	}

	/**
	 * Parameters are set once here and shared by every page request. SEARCH is always set. COMPANY
	 * is set only for a non-blank company. MODULE comes from the category code. SORT is set only
	 * for Relevance (RL) and Date (UP). FROM and TO are set as epoch milliseconds, only for bounds
	 * that are present.
	 */
	private RequestParams buildRequest() {
		RequestParams request = new RequestParams();
		request.setValue("SEARCH", criteria.getSearchTerm());
		if (!StringUtils.isBlank(criteria.getCompanyId())) {
			request.setValue("COMPANY", criteria.getCompanyId());
		}
		request.setValue("MODULE", scope.code);
		switch (criteria.getSortOptions()) {
			case Relevance:
				request.setValue("SORT", "RL");
				break;
			case Date:
				request.setValue("SORT", "UP");
				break;
			default:
				break;
		}
		
		Pair<Optional<Instant>, Optional<Instant>> range = DateRange.rangeInstants(criteria.getScheduleOptions());
		
		range.getLeft().ifPresent(earliest -> request.setValue("FROM", Long.toString(earliest.toEpochMilli())));
		range.getRight().ifPresent(latest -> request.setValue("TO", Long.toString(latest.toEpochMilli())));
		
		addContentOptions("CONTENT", request, criteria);
		return request;
	}
	
	private void addContentOptions(String name,
								   RequestParams request,
								   SearchOptions criteria) {
		// With no include options the CONTENT key is left out entirely. If options are selected
		// but none has a code, an empty CONTENT array is still sent.
		if (criteria.getIncludeOptions().isEmpty()) {
			return;
		}
		List<String> codes = new ArrayList<>();
		// Codes can repeat because they go into a list: DocumentLibrary plus FolderNames yields FD
		// twice. Their order follows the include set's iteration order.
		for (SearchIncludeOption option : criteria.getIncludeOptions()) {
			if (TYPE_CODES.containsKey(option)) {
				String[] typeCode = TYPE_CODES.get(option);
				for (String type : typeCode) {
					codes.add(type);
				}
			} else {
				// Options without a type code are left out of the request.
				LOGGER.debug(option + " is not supported. Option not added to request.");
			}
		}
		String[] codeArray = new String[codes.size()];
		request.setArray(name, codes.toArray(codeArray));
	}
	
	private RequestParams copyWithExtras(RequestParams original) {
		RequestParams copy = new RequestParams();
		request.getValues().entrySet().stream().forEach(item -> copy.setValue(item.getKey(), item.getValue()));
		request.getArrays().entrySet().stream().forEach(item -> copy.setArray(item.getKey(), item.getValue()));
		return copy;
	}

}
