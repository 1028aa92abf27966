/*
 * Accepts a file when its name, lowercased, ends with jpg, jpeg, png or gif, so directory listings
 * can be narrowed to images; the AlarmReceiver given to the constructor is only stored.
 */
package com.vallemex.photo;

import java.io.File;
import java.io.FileFilter;

public final class ImageFileFilter implements FileFilter
{
    final AlarmReceiver receiver;
    private final String extensions[] = {
        "jpg", "jpeg", "png", "gif"
    };

    public ImageFileFilter(AlarmReceiver receiver)
    {
        super();
        this.receiver = receiver;
    }

    public final boolean accept(File file)
    {
        boolean accepted = false;
        // Lowercasing first lets "IMG.JPG" match; the test is a plain suffix match on the name,
        // with no dot required.
        for(int i = 0; i < extensions.length; i++)
            if(file.getName().toLowerCase().endsWith(extensions[i]))
            {
                accepted = true;
                // The first matching ending settles the answer, so the remaining endings are not
                // checked.
                break;
            }

        return accepted;
    }
}
