/*
 * Holds a server reply made of an error code, a message and activity logs.
 */
package com.cynetia.models

data class ActivityLogResult(val error:Int,val message:String,var logs:ArrayList<ActivityLog>?)
