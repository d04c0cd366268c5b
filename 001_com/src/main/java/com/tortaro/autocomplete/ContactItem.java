/*
 * Builds one suggestion row for an attendee: a UserAvatar with the first letter of the name and a
 * per-user color, next to a ContactLabel with the name and email. The avatar color is looked up by
 * the attendee id and updated whenever AvatarColors reports a change for that id. The listener is
 * removed when the row is disposed. A PopUpHighlighter attached as mouse-track listener reacts to
 * hover.
 */
package com.tortaro.autocomplete;

import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.avatar.AvatarColors;
import com.tortaro.anywherepad.avatar.AvatarListener;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.L.widgets.UserAvatar;
import com.tortaro.anywherepad.mouse.MouseListeners;
import com.tortaro.anywherepad.mouse.PopUpHighlighter;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ContactItem extends Composite {

  private final UserAvatar avatar;

  public ContactItem(Composite parent, Attendee contact) {
    super(parent, SWT.NONE);

    GridLayout layout = SwtUiUtils.createSpacedGridLayout(2);
    layout.marginWidth = layout.marginHeight = LayoutDimension.USER_SUGGESTION_MARGIN.getValue();
    setLayout(layout);
    setBackgroundMode(SWT.INHERIT_FORCE);
    setBackground(Theme.modalBgColor.getColor());

    avatar = new UserAvatar(this, SWT.NONE);
    if(StringUtils.isNotEmpty(contact.getName())){
      // Only the first character is used as initials. An empty or null name leaves the avatar's
      // initials unset.
      avatar.setInitials(contact.getName().substring(0,1));
    }
    // The id must parse as a decimal int; otherwise Integer.parseInt throws NumberFormatException
    // and the row is not built.
    int id = Integer.parseInt(contact.getId());
    avatar.setBackground(UserAvatar.BACKGROUND_COLOR.getColor());
    avatar.setBackgroundColor(getBackground());
    avatar.setBackgroundColor(AvatarColors.getColor(id));
    AvatarListener listener = event -> {
      if (event.getUserId() == id) {
        avatar.setBackgroundColor(AvatarColors.getColor(id));
      }
    };
    AvatarColors.addListener(listener);
    addDisposeListener(event -> AvatarColors.removeListener(listener));

    ContactLabel label = new ContactLabel(this, contact);
    GridData data = SwtUiUtils.createGridData(0, 0, true, true);
    data.verticalAlignment = SWT.CENTER;
    label.setLayoutData(data);

    PopUpHighlighter popUpHighlighter = new PopUpHighlighter(this);
    MouseListeners.addMouseTrackListener(this, popUpHighlighter);
  }
  
  @Override
  public void setBackground(Color color) {
    super.setBackground(color);
    // The null check is needed because the constructor calls setBackground before avatar is
    // assigned.
    if (avatar != null) {
      avatar.setBackgroundColor(color);
    }
  }

}
