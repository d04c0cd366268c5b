/*
 * A list that installs PadListUI as its UI delegate in every constructor, right after JList has
 * set up its model.
 */
package com.tortaro.owlpad.ui;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class PadList extends JList implements PadComponent {
	private static final long serialVersionUID = -8909655202500680196L;

	public PadList() {
	    super();
	    // JList's updateUI installs the look and feel's default delegate, so this replacement
	    // holds until such an update.
	    setUI(new PadListUI());
	}

	public PadList(final ListModel dataModel) {
        super(dataModel);
        setUI(new PadListUI());
    }

    public PadList(final Object[] listData) {
        super(listData);
        setUI(new PadListUI());
    }

    public PadList(final Vector<?> listData) {
        super(listData);
        setUI(new PadListUI());
    }

}
