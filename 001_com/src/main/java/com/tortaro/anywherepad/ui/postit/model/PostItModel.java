/*
 * Model contract for a post-it's state: lock, timestamp, text, author, signed flag, size,
 * resizable flag, dirty flag and owning page. The show and hide handlers only test a model against
 * this type and call none of these accessors.
 */
package com.tortaro.anywherepad.ui.postit.model;

import com.tortaro.azelf.model.IModel;
import com.tortaro.pad.page.index.Page;

import java.util.Date;

public interface PostItModel extends IModel {

    public void setLocked(boolean locked);

    public boolean isLocked();

    public void setTimestamp(Date timestamp);

    public Date getTimestamp();

    public void setText(String text);

    public String getText();

    public void setAuthor(String author);

    public String getAuthor();

    public void setSigned(boolean signed);

    public boolean isSigned();

    public void setWidth(int width);

    public int getWidth();

    public void setHeight(int height);

    public int getHeight();

    public void setResizable(boolean resizable);

    public boolean isResizable();

    public void setDirty(boolean dirty);

    public boolean isDirty();

    public void setPage(Page page);

    public Page getPage();
}
