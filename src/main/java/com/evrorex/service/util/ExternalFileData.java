/*
 * Carries a reader over a file's contents together with the file's timestamp and length, and
 * checks whether that timestamp is still within a given age.
 */
package com.evrorex.service.util;

import java.io.BufferedReader;
import java.util.Calendar;

public class ExternalFileData
{
    private BufferedReader data;
    private Calendar fileDateTime;
    private long length = 0;

    /**
     * Default constructor
     */
    public ExternalFileData()
    {
        // The defaults are no reader, length 0 and the current time, so isValid is true for a
        // positive age until that many minutes have passed.
        this(null, Calendar.getInstance(), 0);
    }

    /**
     * Extra constructor
     */
    public ExternalFileData(BufferedReader data, Calendar fileDateTime, long length)
    {
        this.data = data;
        this.fileDateTime = fileDateTime;
        this.length = length;
    }

    public long getLength()
    {
        return length;
    }

    public BufferedReader getData()
    {
        return data;
    }

    public boolean isValid(long minutes)
    {
        // With minutes = 30, the file counts as valid while its time plus 1,800,000 ms is later
        // than now. Zero or negative minutes make any timestamp up to now invalid.
        return fileDateTime.getTimeInMillis() + (minutes * 60 * 1000) > Calendar.getInstance().getTimeInMillis();
    }

    public Calendar getFileDateTime()
    {
        return fileDateTime;
    }
}
