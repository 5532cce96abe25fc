/*
 * A question's id and text, its candidate answers, which start as an empty list, and the int
 * correctAnswer.
 */
package com.cylarix.cylarix.network1.university;

import org.parceler.Parcel;

import java.util.ArrayList;

/** A question on a course page: the answers to pick from and the index of the right one. */
@Parcel
public class PageQuestion {
    public String id;
    public String question;
    public ArrayList<String> answers = new ArrayList<>();
    public int correctAnswer;

    public PageQuestion() {
    }
}
