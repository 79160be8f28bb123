/*
 * String key constants, all compile-time values because interface fields are implicitly public,
 * static and final. Lookups by string are case-sensitive, so each value's exact spelling decides
 * which field matches, not the constant's name. Many values appear twice under differently cased
 * names, such as ACTIVITY_ID and activity_id, and either name yields the same string.
 * SUBSCRIBER_LIST and UN_SUBSCRIBER_LIST also name the Intent extras that carry the Firebase topic
 * lists.
 */
package com.cynetia.constants;

public interface JSONKeys {
    String SUB_TITLE = "sub_title";
    String FILE = "file";
    String session_date="session_date";
    String session_name="session_name";
    String session_duration="session_duration";
    String session_amount="session_amount";
    /**
     * ACTIVITY_ID and activity_id hold the same text, so callers may use either. Changing only one
     * of them would split callers across two different keys.
     */
    String ACTIVITY_ID="activity_id";
    String activity_id="activity_id";
    String ACTIVITY="activity";

    /**
     * FILE_NAME and file_name below both hold "file_name".
     */
    String FILE_NAME = "file_name";
    String TITLE_GRADE = "title_grade";
    String USERNAME = "username";
    String PASSWORD = "password";
    String ERROR = "error";
    /**
     * IN_REVIEW's value "inreview" has no underscore, unlike most keys, and must match exactly.
     */
    String IN_REVIEW="inreview";
    String token = "token";
    String MESSAGE = "message";
    String EMAIL = "email";
    String NAME = "name";
    String URL = "url";
    String IMAGE = "image";
    String AVATAR = "avatar";
    String GRADE_ID = "grade_id";
    String GRADE_NAME = "grade_name";
    String COURSE_URL = "course_url";
    String COURSE_DESCRIPTION = "course_description";
    String RESULT = "result";
    String ID = "id";
    String STATUS = "status";
    String status = "status";
    String AVG_RATING = "avg_rating";
    /**
     * AVTAR and avtar hold "avtar", a different string from AVATAR's "avatar", so they match a
     * separate field.
     */
    String AVTAR = "avtar";
    String avtar = "avtar";
    String AVATAR_THUMB = "avatar_thumb";
    /**
     * TOTAL_REVIEWS holds the singular "total_review". The value, not the constant name, is what
     * has to match.
     */
    String TOTAL_REVIEWS = "total_review";
    String BOOKMARK = "bookmark";
    String SPONSOR_LOGO = "sponsor_logo";
    String sponsor_logo = "sponsor_logo";
    String THUMB = "thumb";
    String thumb = "thumb";
    String TITLE = "title";
    String TOTAL_LIKES = "total_likes";
    String VIDEO = "video";
    String AUDIO = "audio";
    String THUMBNAIL = "thumbnail";
    String thumbnail = "thumbnail";
    String VIDEO_THUMB_URL =  "video_thumb_url";
    String LOG_ID = "log_id";
    String LOG_TYPE = "log_type";
    String POSITION = "position";
    String DATE = "date";
    String date = "date";
    /**
     * IS_MOBILE holds camelCase "isMobile", as COUNTRY_CODE holds "countryCode", unlike the
     * snake_case values around them.
     */
    String IS_MOBILE = "isMobile";
    String PHONE_NO = "phone_no";
    String WL_COUNT = "wl_count";
    String MEDIA_TYPE = "media_type";
    String MEDIA_NAME = "media_name";
    String ERROR_CODE = "error_code";
    String ACTIVITYREADSTAUS = "activityreadstaus";
    String RATING = "rating";
    String RATINGS = "ratings";
    String USER_NAME = "user_name";
    String reviews = "reviews";
    String FEE_PAID_STATUS = "fee_paid_status";

    /**
     * STATE_NAME, BRANCH_NAME and DISTT_NAME hold the shorter "state", "branch" and "district".
     */
    String STATE_NAME = "state";
    String FORGOT = "forgot";
    String OTP = "otp";
    String TYPE = "type";
   String COLOR_CODE="color_code";
    String CATEGORY_ID = "category_id";
    String IS_PAID = "is_paid";
    String IS_LIKE = "is_like";
    /**
     * startService puts the subscribe and unsubscribe topic lists into its Intent under these two
     * keys. Whatever reads the extras must use the same strings.
     */
    String SUBSCRIBER_LIST = "subscriberList";
    String UN_SUBSCRIBER_LIST = "unsubscriberList";

    String meeting_id = "meeting_id";
    String PARAMS = "parameters";
    String STUDENT_ID = "student_id";
    String COUNTRY_CODE = "countryCode";
    String DESCRIPTION = "description";
    String DUE_DATE = "due_date";
    String START_DATE = "start_date";
    String END_DATE = "end_date";
    String START_TIME = "start_time";
    String END_TIME = "end_time";
    String TIMETABLE = "timetable";
    String IS_CHAT_ENABLE = "is_chat_enable";
    String log_medias = "log_medias";
    String SENT_BY_TEACHER = "sent_by_teacher";
    String SENT_BY_DATE = "sent_by_date";
    String SENT_BY_TIME = "sent_by_time";
    String TEACHER_AVATAR = "teacher_avatar";
    String media_count = "media_count";
    String ACCOUNT_NO = "account_no";
    String BANK_NAME = "bank_name";
    String BRANCH_NAME = "branch";
    String ISSUE_BANK = "issue_bank";
    String EXT = "ext";
    String medias = "medias";
    String DISTT_NAME = "district";
    String SOURCE_STREAM = "source_stream";
    String log_urls = "log_urls";
    String COMMENT_COUNT = "comment_count";
    String CLAP_COUNT = "clap_count";
    String PARENT_STUDENT_NAME = "parent_student_name";
    String SPONSOR_NAME = "sponsor_name";

    String currency = "currency";

    String SOURCE_TYPE = "source_type";

    /**
     * TAGS is "Tags" with a capital T, distinct from tag ("tag") and from IntentKeys.Tags
     * ("tags").
     */
    String TAGS = "Tags";

    String POST_USER_NAME = "post_user_name";

    String NotesMedias = "NotesMedias";
    String COMMENT_STATUS = "comment_status";
    /**
     * SUBSCRIBERS_COUNT holds the singular "subscriber_count".
     */
    String SUBSCRIBERS_COUNT = "subscriber_count";
    String Designation = "designation";
    String WORKSHOP_TYPE = "workshop_type";
    String AGO_TIME = "ago_time";
    String IS_SIGNED = "is_signed";
    /**
     * ACTIVITY_LOG and ACTIVITYLOG both hold "ActivityLog", which is PascalCase like LOGMEDIA,
     * LogUrls, CourseMaterials and UserDetails below.
     */
    String ACTIVITY_LOG = "ActivityLog";
    String ACTIVITYLOG = "ActivityLog";
    String LOGMEDIA = "LogMedia";
    String LogUrls = "LogUrls";
    String CourseMaterials = "CourseMaterials";
    String UserDetails = "UserDetails";
    String UserResearchAreas = "UserResearchAreas";
    String SCHOOL_NAME = "school_name";
    String IS_SERVICE_STATUS = "is_service_status";
    String EMAIL_ADDRESS = "email_address";
    String log_workshop_id = "log_workshop_id";
    String CC_AVATAR = "cc_avatar";
    String CC_ID = "cc_id";
    String ACTIVITY_TYPE = "activity_type";
    String CREATED = "created";
    String created = "created";
    String file_name = "file_name";
    String USER_ID = "user_id";
    String course_type = "course_type";
    String response = "response";

    String tag = "tag";

    String CC_PASSWORD = "cc_password";
    String CC_USERNAME = "cc_username";
    String media = "media";

    String LIKE_MOST = "like_most";

    String workshops = "workshops";
    String ROLE = "role";
    String ROLE_ID = "role_id";
    String COURSE_MATERIAL = "course_material";

    String CHILD_IMAGE="child_image";

    String ORDER_ID = "order_id";

    String instructor_id="instructor_id";
    String instructor_name="instructor_name";

    String AMOUNT="amount";
    String PAYMENT_ID="payment_id";

    /**
     * These repeat the values of MEDIA_TYPE and MEDIA_NAME above.
     */
    String media_type = "media_type";
    String media_name = "media_name";

    /**
     * Writing "public static" adds nothing in an interface: these fields are still final constants
     * like the rest.
     */
    public static String geo_location="geo_location";
    public static String view_count="view_count";
    public static String location="location";
    public static String expert_id="expert_id";
    public static String expert_name="expert_name";
    public static String bio="bio";
    public static String is_registered="is_registered";
    public static String digital_certificate="digital_certificate";

    String supportedBy = "supportedBy";
    String ShortBio = "short_bio";
    String aboutTeacher = "aboutTeacher";

    /**
     * This holds the same string as Designation above.
     */
    public static String designation="designation";
    public static String publication="publication";
    public static String tag_name="tag_name";
    public static String datetimes="datetimes";

    String ACTION_CHAT_MESSAGE="ACTION_CHAT_MESSAGE";

    String SCHOOL_ID = "school_id";
    /**
     * This holds the same string as ACTIVITY_TYPE above.
     */
    String activity_type = "activity_type";
    String no = "no";

    String notification_status="notification_status";

    String social_camp_challange_status = "social_camp_challange_status";
    String h_index="h_index";
    String workshop_status="workshop_status";
    String google_scholars_citations="google_scholars_citations";
}
