/*
 * Carries one entry between screens as a Parcelable. writeToParcel writes the six fields in
 * constructor order, and the private Parcel constructor reads them back in that same order through
 * the public constructor. CREATOR lets Android rebuild the object from an Intent extra.
 */
package com.dictionary.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One dictionary entry, handed to OneWordActivity in an Intent under this class's canonical name.
 */
public class WordItem implements Parcelable
{
    public int id;
    public String word;
    public String definition;
    /** Table the entry comes from; null for history and favourites rows. */
    public String dictionaryName;
    public String checkState;
    /** When the entry was opened, in milliseconds. */
    public long time;

    public WordItem(int id, String word, String definition, String dictionaryName, String checkState, long time)
    {
        this.id = id;
        this.word = word;
        this.definition = definition;
        this.dictionaryName = dictionaryName;
        this.checkState = checkState;
        this.time = time;
    }

    private WordItem(Parcel in)
    {
        // Reads an int, four strings and a long exactly as writeToParcel wrote them, so the two
        // must change together or every later field shifts.
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(word);
        dest.writeString(definition);
        dest.writeString(dictionaryName);
        dest.writeString(checkState);
        dest.writeLong(time);
    }

    @Override
    public int describeContents()
    {
        // No field is a file descriptor, so no contents flag is set.
        return 0;
    }

    public static final Creator<WordItem> CREATOR = new Creator<WordItem>()
    {
        @Override
        public WordItem createFromParcel(Parcel in)
        {
            return new WordItem(in);
        }

        @Override
        public WordItem[] newArray(int size)
        {
            return new WordItem[size];
        }
    };
}
