/*
 * Integer status codes, each value distinct, so a switch over them can take one case per name.
 */
package com.cynetia.constants;

public interface ErrorCodes {
    /**
     * SUCCESS (200) and UNAUTHORIZE_ACCESS (403) reuse the HTTP numbers for OK and Forbidden.
     */
    int SUCCESS = 200;
    int FORCE_LOGOUT = 101;
    int FORCE_REFRESH = 102;
    int FORCE_UPGRADE = 112;
    int RECOMMENDED_UPGRADE = 111;
    int PARTIAL_MAINTENENCE = 113;
    int NOSUBSCRIBER = 109;
    int ACCOUNT_NOT_EXIST = 110;
    int EMAIL_NOT_ALLOWED = 104;
    int INCORRECT_EMAIL_PASSWORD = 103;
    int ACCOUNT_ALREADY_EXIST = 107;
    int EMAIL_ALREADY_EXIST  =  120;
    int MOBILE_ALREADY_EXIST = 119;
    int CONTACT_FOR_APPROVAL = 117;
    int ANOTHER_ACCOUNT_ACCOSIATED = 116;
    int ACCOUNT_REJECTED = 125;
    int ACCOUNT_RESET = 124;
    int CLASS_CODE_RESETED = 126;
    int UNDER_MAINTENANCE = 100;
    /**
     * SocketTimeout, SERVER_ERROR and EXCEPTION sit at 1000 to 1002, apart from the 100 to 203
     * range of the other codes.
     */
    int SERVER_ERROR = 1001;
    int SocketTimeout = 1000;
    int EXCEPTION = 1002;
    int UNAUTHORIZE_ACCESS = 403;
    int REGISTERATION_INCOMPLETE = 201;
    int DOESNT_HAS_ROLE_ID = 202;
    int Invaild_Role_id = 127;
    int OUTSTANDING_AMMOUNT = 203;
    int CLASSROOMUPDATE_CREATION_DISABLE = 140;
    int ADMISSION_NO_WRONG = 132;
    int CHECK_ADMISSION_NUMBER = 128;
    int GRADE_CANT_DELETE_BCS_IN_THIS_SNAPPAY_EXIST = 131;
}
