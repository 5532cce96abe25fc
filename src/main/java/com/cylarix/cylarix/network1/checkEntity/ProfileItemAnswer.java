/*
 * Holds one registration question with the user's answer. Answers are ordered by sortOrder and
 * mapped to a QuestionType2 from their input type string.
 */
package com.cylarix.cylarix.network1.checkEntity;

import com.cylarix.cylarix.network2.QuestionType2;

import org.parceler.Parcel;

import java.util.ArrayList;

/**
 * One registration question and the user's answer. Questions sort by sortOrder; a dropdown's
 * answer is one of options, shown as the option label at the same index.
 * Parcelable by Parceler (ProfileItemAnswer$$Parcelable).
 */
@Parcel
public class ProfileItemAnswer implements Comparable<ProfileItemAnswer> {
    public String fieldName;
    public String inputLabel;
    public String inputType;
    public boolean isRequired;
    public int sortOrder;
    public ArrayList<String> options = new ArrayList<>();
    public ArrayList<String> optionLabels = new ArrayList<>();
    public String userAnswer;

    /**
     * Delegates to QuestionType2.from on the raw inputType string.
     */
    public QuestionType2 getQuestionType() {
        return QuestionType2.from(inputType);
    }

    @Override
    public int compareTo(ProfileItemAnswer other) {
        // Integer.compare avoids the overflow that subtraction could give. Equal sortOrder values
        // compare as 0, and 3 against 7 gives a negative result.
        return Integer.compare(sortOrder, other.sortOrder);
    }
}
