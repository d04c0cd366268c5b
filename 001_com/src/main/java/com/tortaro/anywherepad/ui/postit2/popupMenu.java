package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.anywherepad.ui.button.ModalButtonBase;
import com.tortaro.ui.theme.resource.StaticImageResource;

import org.eclipse.swt.graphics.Image;

/**
 * What the icon beside a date field does when pressed, chosen by the icon it shows: the clear icon
 * clears the date, the dropdown icon opens or closes the picker, no icon does nothing.
 */
enum popupMenu
{
    CLEAR(new StaticImageResource("search_cancel.png").getImage())
    {
        @Override
        void show(AbstractDatePicker field)
        {
            field.clearDate();
        }
    },
    DROPDOWN(ModalButtonBase.dropdownArrowImage.getImage())
    {
        @Override
        void show(AbstractDatePicker field)
        {
            field.onLabelClicked();
        }
    },
    NONE(null)
    {
        @Override
        void show(AbstractDatePicker field)
        {
        }
    };

    final Image image;

    popupMenu(Image image)
    {
        this.image = image;
    }

    abstract void show(AbstractDatePicker field);

    /** The entry whose icon is the given image; NONE when the field shows no such icon. */
    static popupMenu forImage(Image image)
    {
        for (popupMenu entry : values())
        {
            if (entry.image != null && entry.image == image)
            {
                return entry;
            }
        }
        return NONE;
    }
}
