/*
 * Holds a server reply made of an error code, a message and a list of educators.
 */
package com.cynetia.models

data class EducatorResult(val error:Int,val message:String,var logs:ArrayList<Educator>?)
