package com.cynetia.constants;

/**
 * Course codes, as constants and through INSTANCE's getters; the private constructor keeps
 * INSTANCE the only object.
 */
public final class CourseType {

    public static final CourseType INSTANCE = new CourseType();
    public static final int ONLINE = 1;
    public static final int RECORDED = 2;
    public static final int COACHING_CLASSES = 3;

    private CourseType() {
    }

    /********
     * @return online value
     */
    public final int getONLINE() {
        return ONLINE;
    }

    /********
     * @return recorded value
     */
    public final int getRECORDED() {
        return RECORDED;
    }

    /********
     * @return coaching value
     */
    public final int getCOACHING_CLASSES() {
        return COACHING_CLASSES;
    }
}
