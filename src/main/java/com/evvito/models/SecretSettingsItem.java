package com.evvito.models;

/**
 * A row of the vault's settings list: its icon, which also names the row's action, and its title.
 */
public class SecretSettingsItem
{
    /**
     * The icon also tells the rows' actions apart, so two rows must not share one.
     */
    private final int drawableId;
    private final String title;

    public SecretSettingsItem(int drawableId, String title)
    {
        this.drawableId = drawableId;
        this.title = title;
    }

    public int getDrawableId()
    {
        return drawableId;
    }

    public String getTitle()
    {
        return title;
    }
}
