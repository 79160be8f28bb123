package com.cynetia.constants;

public interface ProfileStatus {
    //All accounts Status
    int   ONLY_NOTES_PROFILE = 7;
}
