/*
 * Removes the rows of annotations that were sent, matching each row by a six-column composite key.
 * It runs all deletes inside one Database.execute call.
 */
package com.tortaro.anywherepad.annotation.upload;

import lombok.SneakyThrows;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.dao.tables.UploadedAnnotation;

import java.util.List;

public class AnnotationDatabaseWriter {

	@SneakyThrows
	public void persist(List<UploadedAnnotation> uploadedAnnotations) {
		Database.execute((SqlAction) connection -> {
			for (UploadedAnnotation uploadedAnnotation : uploadedAnnotations) {
				// Clearing first keeps repeated calls on the same object from stacking duplicate
				// key columns.
				uploadedAnnotation.clearPKFields();
				uploadedAnnotation.addPKField("ANNOTATION_ID");
				uploadedAnnotation.addPKField("DOCUMENT_ID");
				uploadedAnnotation.addPKField("MEETING_ID");
				uploadedAnnotation.addPKField("SERVER_ID");
				uploadedAnnotation.addPKField("CREATE_BY");
				uploadedAnnotation.addPKField("CHANGE_COUNT");

				// Checked exceptions from this call escape persist unchecked through
				// @SneakyThrows.
				uploadedAnnotation.deleteByPk(connection);
			}
		});
	}
}
