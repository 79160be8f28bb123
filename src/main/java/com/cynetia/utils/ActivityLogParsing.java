/*
 * Turns server JSON objects into ActivityLog models. parseAlertsJSON handles the lighter alert
 * format, and parseJSON handles the full feed item with workshop details, media, tags, course
 * materials and links. Keys read with getX are required and make the whole parse throw
 * JSONException when they are absent or mistyped, while optX keys fall back to defaults. Media
 * entries in both methods go through similar rules that settle source type, thumbnail and file
 * name, and only entries whose media_name contains a slash are kept.
 */
package com.cynetia.utils;

import android.text.TextUtils;

import com.cynetia.constants.ActivityType;
import com.cynetia.constants.CourseType;
import com.cynetia.constants.MediaType;
import com.cynetia.models.ActivityLog;
import com.cynetia.models.LogMedia;
import com.cynetia.models.LogUrl;
import com.cynetia.models.NoteMedia;
import com.cynetia.models.Workshop;
import com.cynetia.ui.workshop.model.CourseMaterial;
import com.cynetia.ui.workshop.model.DateModel;
import com.cynetia.ui.workshop.model.RatingModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogParsing {

    /**
     * Parses an alert item; unlike parseJSON it reads no likes, bookmarks, status or workshop
     * data, and it requires the log_urls array.
     */
    public static ActivityLog parseAlertsJSON(JSONObject result) throws JSONException {
        ActivityLog log=new ActivityLog();
        log.id=result.getInt("id");
        log.user_id=result.getInt("user_id");
        // A missing activity_type is treated as type 1 through the optInt default.
        log.activity_type=result.optInt("activity_type", 1);
        log.title=result.getString("title");
        log.created=result.getString("created");
        log.teacher_avatar=result.optString("teacher_avatar", "");
        log.agoTime=result.optString("ago_time");
        log.description=result.getString("description");
        // logMedia is assigned only when the array exists and is non-empty, so otherwise it keeps
        // whatever value ActivityLog gives it by default.
        if(result.has("log_medias")){
            JSONArray log_medias=result.optJSONArray("log_medias");

            if(log_medias!=null && log_medias.length()>0){
                log.logMedia=new ArrayList<>();
                for(int m=0; m<log_medias.length(); m++){
                    JSONObject mediaObj=log_medias.getJSONObject(m);
                    LogMedia media=new LogMedia();

                    // A null or one-character source_type is ignored and the field keeps
                    // LogMedia's own default, which the branches below then test.
                    if(!mediaObj.isNull("source_type")  && mediaObj.getString("source_type").length()>1)
                        media.source_type=mediaObj.getString("source_type");

                    media.id=mediaObj.getInt("id");
                    media.media_type=mediaObj.getInt("media_type");
                    media.media_name=mediaObj.getString("media_name");

                    media.log_type=mediaObj.optInt("log_type");
                    media.tag=mediaObj.optString("tag");

                    // The extension is appended only when the name lacks it: file_name "notes"
                    // with ext "pdf" becomes "notes.pdf", "notes.pdf" is kept, and because the
                    // test is contains, "pdf_notes" is also left unchanged.
                    if(media.source_type.equals("local")){
                        media.thumb=mediaObj.optString("thumb");
                        media.extension=mediaObj.getString("ext");
                        String file_name=mediaObj.getString("file_name");

                        if(!file_name.contains(media.extension)){
                            file_name+="."+media.extension;
                        }

                        media.file_name=file_name;
                    }else {

                        // Images stored on aws take the required thumbnail key and fall back to
                        // media_name when it is empty or does not start with "http". World-library
                        // videos take thumbnail as given, and every other remote item uses
                        // media_name as its thumbnail.
                        if(media.media_type==MediaType.IMAGE && media.source_type.equals("aws")){
                            media.thumb=mediaObj.getString("thumbnail");
                            if(TextUtils.isEmpty(media.thumb) || !media.thumb.startsWith("http")) {
                                media.thumb = media.media_name;
                            }
                        }else if(media.media_type==MediaType.VIDEO && log.activity_type==ActivityType.WORLD_LIBRARY){
                            media.thumb=mediaObj.getString("thumbnail");
                        }else{
                            media.thumb=media.media_name;
                        }

                        media.extension=mediaObj.getString("ext");
                        String file_name=mediaObj.getString("file_name");
                        // A missing file name arrives as "" or the text "null". In that case the
                        // name is cut from media_name after its last slash, so
                        // "uploads/7/clip.mp4" gives "clip.mp4", and a name with no slash is kept
                        // whole.
                        if(!TextUtils.isEmpty(file_name) && !file_name.equalsIgnoreCase("null")){
                            if(!file_name.contains(media.extension)){
                                file_name+="."+media.extension;
                            }
                        }else {
                            String file_name_temp=media.media_name;
                            file_name=file_name_temp.substring(file_name_temp.lastIndexOf("/")+1);
                        }

                        media.file_name=file_name;
                    }



                    // Entries without a slash in media_name are fully parsed but dropped here, so
                    // logMedia can end up empty but non-null.
                    if(media.media_name.contains("/")){
                        log.logMedia.add(media);
                    }
                }
            }
        }

        // logUrls is always created here and log_urls is required, so an alert without that array
        // fails the whole parse.
        log.logUrls=new ArrayList<>();
        JSONArray log_urls=result.getJSONArray("log_urls");
        for(int j=0; j<log_urls.length(); j++){
            JSONObject urlObj=log_urls.getJSONObject(j);
            LogUrl url=new LogUrl();
            url.title=urlObj.getString("title");
            url.url=urlObj.getString("url");

            log.logUrls.add(url);
        }
        return log;
    }


    /**
     * Parses a full feed item. The workshop block runs only for workshop activities and demands
     * many keys, so a workshop log missing any of them throws; the remaining fields are read for
     * every activity type.
     */
    public static ActivityLog parseJSON(JSONObject object) throws JSONException {
        ActivityLog log=new ActivityLog();
        log.id=object.getInt("id");
        log.user_id=object.getInt("user_id");
        log.activity_type=object.optInt("activity_type", 1);
        log.title=object.getString("title");
        log.created=object.getString("created");
        log.teacher_avatar=object.optString("teacher_avatar", "");

        log.bookmark = object.optInt("bookmark");
        log.isLike = object.optInt("is_like");
        log.total_likes = object.optInt("total_likes");
        log.status = object.optInt("status");
        // optDouble yields NaN, not 0, when amount is missing.
        log.amount = object.optDouble("amount");
        log.is_paid = object.optInt("is_paid");
        log.media_type = object.optInt("media_type", 0);
        log.is_service_status = object.optInt("is_service_status");
        log.social_camp_challange_status = object.optInt("social_camp_challange_status", 0);
        log.is_registered = object.optInt("is_registered");
        log.designation = object.optString("designation", "");
        log.short_bio = object.optString("short_bio", "");

        // Workshop activity
        if(log.activity_type==ActivityType.WORKSHOP){
            // Required for workshop logs: getJSONObject throws if workshops is absent or not an
            // object, and the same holds for ratings below.
            JSONObject workshopObject = object.getJSONObject("workshops");
            log.mWorkshop = new Workshop();
            log.mWorkshop.workshop_status = workshopObject.getInt("workshop_status");
            log.mWorkshop.amount = workshopObject.optInt("amount", 0);
            log.mWorkshop.is_paid = workshopObject.optInt("is_paid", 0);
            JSONObject ratingsObject = workshopObject.getJSONObject("ratings");
            log.mWorkshop.urls = workshopObject.getString("urls");
            log.mWorkshop.preview_video = workshopObject.getString("preview_video");
            log.mWorkshop.activity_content = workshopObject.getString("activity_content");
            log.mWorkshop.rating = ratingsObject.getDouble("avg_rating");
            log.mWorkshop.reviews = ratingsObject.getString("total_review");
            log.mWorkshop.currency = workshopObject.getString("currency");
            if(TextUtils.isEmpty(log.mWorkshop.currency) || log.mWorkshop.currency.equals("null")) {
                log.mWorkshop.currency = "INR";
            }
            log.mWorkshop.meeting_number = workshopObject.optString("meeting_id","");

            RatingModel oneStar = new RatingModel();
            oneStar.id = 1;
            oneStar.star = "1 star";
            oneStar.progress = ratingsObject.getInt("first_rating_percentage");

            RatingModel twoStars = new RatingModel();
            twoStars.id = 2;
            twoStars.star = "2 star";
            twoStars.progress = ratingsObject.getInt("second_rating_percentage");

            RatingModel threeStars = new RatingModel();
            threeStars.id = 3;
            threeStars.star = "3 star";
            threeStars.progress = ratingsObject.getInt("third_rating_percentage");

            RatingModel fourStars = new RatingModel();
            fourStars.id = 4;
            fourStars.star = "4 star";
            fourStars.progress = ratingsObject.getInt("four_rating_percentage");


            RatingModel fiveStars = new RatingModel();
            fiveStars.id = 5;
            fiveStars.star = "5 star";
            fiveStars.progress = ratingsObject.getInt("five_rating_percentage");

            log.mWorkshop.message = ratingsObject.getString("message");
            log.mWorkshop.like_most = ratingsObject.getString("like_most");

            // The buckets are added from five stars down to one, so position 0 of arrayList is the
            // five-star row and position 4 the one-star row.
            log.mWorkshop.arrayList.add(fiveStars);
            log.mWorkshop.arrayList.add(fourStars);
            log.mWorkshop.arrayList.add(threeStars);
            log.mWorkshop.arrayList.add(twoStars);
            log.mWorkshop.arrayList.add(oneStar);




            JSONArray array = workshopObject.getJSONArray("course_material");
            for(int j=0; j<array.length(); j++){
                JSONObject resultObject = array.getJSONObject(j);
                CourseMaterial courseMaterial = new CourseMaterial();
                courseMaterial.course_url = resultObject.getString("course_url");
                courseMaterial.name = resultObject.getString("name");

                log.mWorkshop.course_material.add(courseMaterial);
            }

            log.mWorkshop.instructor_id = workshopObject.getInt("instructor_id");
            // course_type and digital_certificate come from the outer log object, not from
            // workshops; course_type also decides below whether session durations are computed.
            log.mWorkshop.course_type = object.getInt("course_type");
            log.mWorkshop.log_workshop_id = workshopObject.getInt("log_workshop_id");
            log.mWorkshop.is_registered = workshopObject.getInt("is_registered");
            log.mWorkshop.digitalCertificate = object.optInt("digital_certificate",0);
            log.mWorkshop.aboutInstructor = workshopObject.getString("aboutTeacher");
            // replace removes every occurrence of "null", so a name sent as "null" becomes an
            // empty string.
            log.mWorkshop.instructor_name = workshopObject.getString("instructor_name").replace("null","");
            log.mWorkshop.location = workshopObject.getString("location");

            JSONArray supportedBy = workshopObject.optJSONArray("supportedBy");
            if(supportedBy != null && supportedBy.length()>0){
                // Only the first supporter is read; any further entries in supportedBy are
                // ignored.
                JSONObject resultObject = supportedBy.getJSONObject(0);
                log.mWorkshop.sponsorBy = resultObject.getString("name");
                log.mWorkshop.sponsor_logo = resultObject.getString("sponsor_logo");
            }


            JSONArray dateTimes = workshopObject.getJSONArray("datetimes");
            for(int j=0;j<dateTimes.length();j++){
                JSONObject resultObject = dateTimes.getJSONObject(j);
                DateModel dateModel = new DateModel();
                dateModel.id = resultObject.optInt("id",0);
                dateModel.date = resultObject.optString("date","");
                // course_description is the one required key per session; the other fields default
                // to "" or 0, with source_stream defaulting to 1.
                dateModel.title = resultObject.getString("course_description");
                dateModel.startTime = resultObject.optString("start_time","");
                dateModel.endTime = resultObject.optString("end_time","");
                dateModel.session_name = resultObject.optString("session_name","");
                dateModel.url = resultObject.optString("url","");
                dateModel.thumb = resultObject.optString("video_thumb_url","");
                dateModel.password = resultObject.optString("zoom_pwd","");
                dateModel.meeting_no = resultObject.optString("meeting_id");
                dateModel.source_stream = resultObject.optInt("source_stream", 1);

                // Durations are filled only for online courses; for other course types
                // dateModel.duration keeps its default.
                if(log.mWorkshop.course_type==CourseType.INSTANCE.getONLINE()){
                    dateModel.duration=TimeUtils.getTimeDifferenceBetweenTimes(dateModel.startTime, dateModel.endTime);
                }
                log.mWorkshop.dateTime.add(dateModel);

            }
        }


        log.fee_paid_status=object.optInt("fee_paid_status");
        log.grade_name=object.optString("grade_name", "");
        // sent_by_date and sent_by_time are required for every activity type, so their absence
        // fails the parse even for non-workshop logs.
        log.sent_by_date=object.getString("sent_by_date");
        log.sent_by_time=object.getString("sent_by_time");
        // World-library items count views under view_count and other types under
        // activityreadstaus; optInt returns 0 when the chosen key is missing.
        log.read_count=object.optInt(log.activity_type==ActivityType.WORLD_LIBRARY ? "view_count" : "activityreadstaus");
        log.grade_id=object.optInt("grade_id");
        log.school_id=object.optInt("school_id");
        log.agoTime=object.optString("ago_time");
        log.description=object.getString("description");
        log.school_name=object.optString("school_name");
        log.sent_by_teacher=object.getString("sent_by_teacher");
        log.comment_count=object.optInt("comment_count", 0);
        log.comment_status=object.optInt("comment_status", 1);
        log.notification_status=object.optInt("notification_status", 1);
        if(object.has("Tags")){
            JSONArray array=object.getJSONArray("Tags");
            for(int x=0; x<array.length(); x++){
                // Entries that are JSON null, or the text "null" in any letter case, are skipped;
                // the rest are appended to log.tags.
                if(!array.isNull(x) && !array.getString(x).equalsIgnoreCase("null"))
                    log.tags.add(array.getString(x));
            }
        }

        log.account_no=object.optString("account_no");

        if(object.has("LogMedia")){
            JSONArray log_medias=object.optJSONArray("LogMedia");

            if(log_medias!=null && log_medias.length()>0){
                log.logMedia=new ArrayList<>();
                for(int m=0; m<log_medias.length(); m++){
                    JSONObject mediaObj=log_medias.getJSONObject(m);
                    LogMedia media=new LogMedia();

                    if(!mediaObj.isNull("source_type")  && mediaObj.getString("source_type").length()>1)
                        media.source_type=mediaObj.getString("source_type");

                    media.id=mediaObj.getInt("id");
                    media.is_signed = mediaObj.optInt("is_signed");
                    media.media_type=mediaObj.getInt("media_type");
                    media.media_name=mediaObj.getString("media_name");

                    media.log_type=mediaObj.optInt("log_type");
                    media.tag=mediaObj.optString("tag");
                    // Unlike parseAlertsJSON, thumb is always taken first from the thumb key
                    // (empty string if absent), and later steps replace it only for aws images.
                    media.thumb=mediaObj.optString("thumb");

                    if(media.source_type.equals("local")){
                        media.extension=mediaObj.getString("ext");
                        String file_name=mediaObj.getString("file_name");

                        if(!file_name.contains(media.extension)){
                            file_name+="."+media.extension;
                        }

                        media.file_name=file_name;
                    }else {

                        // The dropbox rewrite happens before the file-name fallback and the slash
                        // check, so both of them see the rewritten media_name.
                        if(media.source_type.equals("dropbox")){
                            media.media_name = media.media_name.
                                    replace( "www.dropbox.com", "dl.dropboxusercontent.com")
                                    .replace("?dl=0", "")
                                    .replace("?dl=1", "");
                        }

                        if(media.media_type==MediaType.IMAGE && media.source_type.equals("aws")){
                            if(TextUtils.isEmpty(media.thumb) || !media.thumb.startsWith("http")) {
                                media.thumb = media.media_name;
                            }
                        }

                        media.extension=mediaObj.getString("ext");
                        String file_name=mediaObj.getString("file_name");
                        if(!TextUtils.isEmpty(file_name) && !file_name.equalsIgnoreCase("null")){
                            if(!file_name.contains(media.extension)){
                                file_name+="."+media.extension;
                            }
                        }else {
                            String file_name_temp=media.media_name;
                            file_name=file_name_temp.substring(file_name_temp.lastIndexOf("/")+1);
                        }

                        media.file_name=file_name;
                    }

                    // The notes below are attached after this add, which still reaches the list
                    // because the list holds the same LogMedia object.
                    if(media.media_name.contains("/")){
                        log.logMedia.add(media);
                    }

                    // NotesMedias is read only for world-library logs. Each note requires id, ext,
                    // source_type, media_type and media_name, so one incomplete note fails the
                    // whole parse.
                    if(log.activity_type==ActivityType.WORLD_LIBRARY && mediaObj.has("NotesMedias")){
                        media.notesMedia=new ArrayList<>();
                        JSONArray notesArray=mediaObj.getJSONArray("NotesMedias");
                        for (int x=0; x<notesArray.length(); x++){
                            JSONObject noteObj=notesArray.getJSONObject(x);
                            NoteMedia noteMedia=new NoteMedia();
                            noteMedia.id=noteObj.getInt("id");
                            noteMedia.extension=noteObj.getString("ext");
                            noteMedia.sourceType=noteObj.getString("source_type");
                            noteMedia.media_type=noteObj.getInt("media_type");
                            noteMedia.path=noteObj.getString("media_name");

                            media.notesMedia.add(noteMedia);
                        }
                    }
                }
            }
        }

        //workshop
        if(object.has("CourseMaterials")) {
            // Top-level CourseMaterials fills rlCourseMaterial, a list separate from the
            // workshop's own course_material list parsed above.
            JSONArray array = object.getJSONArray("CourseMaterials");
            log.rlCourseMaterial = new ArrayList<>();
            for (int j = 0; j < array.length(); j++) {
                JSONObject resultObject = array.getJSONObject(j);
                CourseMaterial courseMaterial = new CourseMaterial();
                courseMaterial.course_url = resultObject.getString("course_url");
                courseMaterial.name = resultObject.getString("name");

                log.rlCourseMaterial.add(courseMaterial);
            }
        }

        // logUrls is created only when LogUrls is present, so unlike parseAlertsJSON a missing key
        // leaves the field untouched rather than failing.
        if(object.has("LogUrls")) {
            log.logUrls = new ArrayList<>();
            JSONArray log_urls = object.getJSONArray("LogUrls");
            for (int j = 0; j < log_urls.length(); j++) {
                JSONObject urlObj = log_urls.getJSONObject(j);
                LogUrl url = new LogUrl();
                url.title = urlObj.getString("title");
                url.url = urlObj.getString("url");

                log.logUrls.add(url);

            }
        }


        return log;
    }
}
