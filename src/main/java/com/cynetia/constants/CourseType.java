package com.cynetia.constants;

/**
 * Course codes are reachable only through INSTANCE's getters; the private constructor keeps
 * INSTANCE the only object.
 */
public final class CourseType {

    public static final CourseType INSTANCE = new CourseType();
    private static final int ONLINE = 1;
    private static final int RECORDED = 2;
    private static final int COACHING_CLASSES = 3;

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
