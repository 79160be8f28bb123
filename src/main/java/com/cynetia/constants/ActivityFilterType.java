/*
 * Integer filter codes in no numeric order; WORKSHOP is 18, the same number as
 * ActivityType.WORKSHOP.
 */
package com.cynetia.constants;

public interface ActivityFilterType {

    int ACTIVITY_AND_NOTICE_LIST = 5;
    int All_ACTIVITY_LIST = 4;
    int SNAPSIGN = 3;
    int SCHOOL_NOTICE = 2;
    int ACTIVITY = 1;
    int SNAPPAY = 6;
    int SNAP_NOTES = 14;
    int SNAP_NOTES_PLAYLIST_WORKSHOP = 16;
    int REPORTED = 17;
    int WORKSHOP = 18;
}
