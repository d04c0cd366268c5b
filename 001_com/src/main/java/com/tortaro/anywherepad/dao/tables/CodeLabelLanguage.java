package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.i18n.InfoKind;
import com.tortaro.anywherepad.sql.entity.TableRecord;

import java.sql.Connection;
import java.sql.Types;

/**
 * The label of a code of one kind (e.g. an information class) in one language, kept per server and
 * user from the server's configuration.
 */
public class CodeLabelLanguage extends TableRecord {
    public static final String serverIdColumn = "SERVER_ID";
    public static final String createByColumn = "CREATE_BY";
    public static final String kindColumn = "KIND";
    public static final String codeColumn = "CODE";
    public static final String langColumn = "LANG";
    public static final String labelColumn = "LABEL";

    public CodeLabelLanguage() {
    }

    public CodeLabelLanguage(User user, InfoKind kind, String code, String lang) {
        setValue(serverIdColumn, user.getServerId());
        setValue(createByColumn, user.getUserId());
        setValue(kindColumn, kind.getValue());
        setValue(codeColumn, code);
        setValue(langColumn, lang);
    }

    @Override
    public void defineFields() {
        addField(serverIdColumn, Types.VARCHAR);
        addField(createByColumn, Types.VARCHAR);
        addField(kindColumn, Types.VARCHAR);
        addField(codeColumn, Types.VARCHAR);
        addField(langColumn, Types.VARCHAR);
        addField(labelColumn, Types.VARCHAR);

        addPKFields(serverIdColumn, createByColumn, kindColumn, codeColumn, langColumn);
    }

    @Override
    public String getTableName() {
        return "CODE_LABEL_LANGUAGE";
    }

    /**
     * Leaves the language out of the key, so a lookup matches the code's label in any language.
     */
    public void defineKeyFields() {
        clearPKFields();
        addPKFields(serverIdColumn, createByColumn, kindColumn, codeColumn);
    }

    public String getLabel() {
        return getStringValue(labelColumn);
    }

    /** Sets the label text. */
    public void setLabel(String label) {
        setValue(labelColumn, label);
    }

    /**
     * Removes the user's labels on the user's server, before a new list of labels is saved.
     */
    public void prepare(Connection conn, User user) {
        setValue(serverIdColumn, user.getServerId());
        setValue(createByColumn, user.getUserId());
        deleteByFields(conn, serverIdColumn, createByColumn);
    }
}
