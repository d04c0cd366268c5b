/*
 * Builds a database read query for the text box annotations of one meeting and turns each result
 * row into an Annotation. The constructor binds the meeting, the user's server and user id, and an
 * author filter as named parameters. mapResult then hands the ResultSet to readAnnotations, which
 * collects the annotations in row order. Any failure while reading is rethrown unchanged rather
 * than wrapped.
 */
package com.tortaro.anywherepad.annotation.list;

import com.tortaro.conversations.db.annotation.AnnotationQuery;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.database.NamedParam;
import com.tortaro.query.QueryName;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;

class AnnotationListQuery extends AnnotationListQueryBase
{
    AnnotationListQuery(String meetingId, User loggedInUser, boolean showMyOwnNotesOnly)
    {
        addNamedParam(new NamedParam("MEETING_ID", meetingId, Types.VARCHAR));
        addNamedParam(new NamedParam("SERVER_ID", loggedInUser.getServerId(), Types.VARCHAR));
        addNamedParam(new NamedParam("CREATE_BY", loggedInUser.getUserId(), Types.INTEGER));
        // AUTHOR_ID is bound as VARCHAR in both cases, holding either the user's own id or "%",
        // which as a SQL LIKE pattern matches any value.
        addNamedParam(new NamedParam("AUTHOR_ID", showMyOwnNotesOnly ? loggedInUser.getUserId() : "%",
                Types.VARCHAR));
    }

    @Override
    protected QueryName queryName()
    {
        return AnnotationQuery.RETRIEVE_RESOLUTION_TEXTBOXES_FOR_ANNOTATION_LIST;
    }

    protected List<Annotation> readAnnotations(ResultSet rs)
    {
        List<Annotation> list = new ArrayList<Annotation>();

        try
        {
            while (rs.next())
            {
                int centerX = rs.getInt("POS_X"), centerY = rs.getInt("POS_Y");
                long authorId = rs.getLong("AUTHOR_ID");
                String authorName = rs.getString("AUTHOR_NAME");

                long timestamp = rs.getTimestamp("CREATE_DATE").getTime();
                Author author = new Author(authorId, authorName, timestamp);

                // Every row becomes a TEXT_BOX_ANNOTATION, and the POS_X and POS_Y columns become
                // its reference location.
                Annotation annotation = Annotation.newBuilder()
                        .setType(AnnotationType.TEXT_BOX_ANNOTATION).setId(rs.getString("ANNOTATION_ID"))
                        .setMessage(rs.getString("TEXT")).setDoc(rs.getString("DOCUMENT_ID"))
                        .setAgendaNo(rs.getInt("AGENDA_NO")).setFileNo(rs.getInt("FILE_NO"))
                        .setDocPageNo(rs.getInt("PAGE_NO")).setAuthor(author).setPrivate(rs.getBoolean("PRIVATE"))
                        .setRefLoc(new Point(centerX, centerY)).build();
                list.add(annotation);
            }
        }
        catch (Throwable t)
        {
            // Checked exceptions such as SQLException reach the caller as they are; the throw
            // keyword only tells the compiler that this branch ends.
            throw sneakyRethrow(t);
        }

        return list;
    }

    @Override
    protected List<Annotation> mapResult(ResultSet rs)
    {
        return readAnnotations(rs);
    }

    // Rethrows the throwable as is, without declaring or wrapping checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T
    {
        // The cast is unchecked and erased, so nothing is checked at runtime and the throwable
        // leaves unchanged; the method never returns normally.
        throw (T) thrown;
    }
}
