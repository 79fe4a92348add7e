package com.evvito.models;

/** A calculator theme: its number N (the skin_N_* art), name and preview drawable. */
public class Skin
{
    /**
     * N of the skin_N_* resources; for example, 2 makes skin_2_bgd the calculator background.
     */
    private final int id;
    private final String name;
    private final int previewResId;

    public Skin(int id, String name, int previewResId)
    {
        this.id = id;
        this.name = name;
        this.previewResId = previewResId;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public int getPreviewResId()
    {
        return previewResId;
    }
}
