/*
 * Groups a grade id and a school id with a teacher list.
 */
package com.cynetia.models;

import java.util.ArrayList;

public class GradeByPin {

    public int grade_id;
    public int school_id;
    public ArrayList<Teacher> arrTeacher;
}
