package com.tortaro.anywherepad.annotation;

import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.CompareToBuilder;

/**
 * This base class can be used by annotations that only need a single query to fetch the records. The filtering of
 * annotation specific details and the record instantiation is still handled by the subclasses.
 *
 * @param <R> the record class
 * @param <S> the subject class
 * @param <T> the query class
 */
public abstract class AnnotationRepositoryBase<R extends com.tortaro.anywherepad.sql.entity.Annotation, S extends Annotation, T extends AnnotationQuery<R>>
    extends AnnotationRepository<R, S>
{
    public AnnotationRepositoryBase(DocumentViewerData documentViewerData, EventDispatcher uiEventDispatcher,
        AnnotationBase filter)
    {
        super(documentViewerData, uiEventDispatcher, filter);
    }

    /**
     * Uses one query for the whole page instead of queryByFilter. The session user is passed as
     * both user arguments.
     */
    @Override
    @lombok.SneakyThrows
    protected List<R> fetch(Connection connection)
    {
        SessionInfo session = SessionInfo.getCurrent();
        int pageNumber = getFilePageNumber();
        String documentId = getDocumentId();
        String serverId = session.getServerUrl();
        long currentUser = session.getLastActive();
        List<R> records = new ArrayList<>();

        // add all the retrieved records in a single list.
        records.addAll(createQuery(currentUser, serverId, documentId, pageNumber, currentUser).executeOn(connection));
        return records;
    }

    /**
     * The first and last arguments are both user ids, and in fetch they carry the same value.
     */
    protected abstract T createQuery(
        long currentUserId, String serverUrl, String documentIdstring, int pageNumber, long userId);

    /**
     * Returns a sorted copy and leaves items in its own order. Sorting is by colour mode, then by
     * author id. CompareToBuilder places null values first.
     */
    public List<S> getSortedItems()
    {
        List<S> sorted = new ArrayList<>(items);
        sorted.sort((S o1, S o2) -> new CompareToBuilder()
            .append(o1.getColorMode(), o2.getColorMode())
            .append(o1.getAuthorId(), o2.getAuthorId())
            .toComparison());

        return sorted;
    }
}
