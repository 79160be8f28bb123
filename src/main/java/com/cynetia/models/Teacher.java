/*
 * Plain holder that pairs a teacher's name and id with a subject id.
 */
package com.cynetia.models;

public class Teacher {
    public String teacher_name;
    public int teacher_id;
    public int subject_id;
}
