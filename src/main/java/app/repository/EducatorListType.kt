/*
 * Captures ArrayList<Educator> as a Gson type for decoding educator arrays.
 */
package app.repository

import com.google.gson.reflect.TypeToken
import com.cynetia.models.Educator

class EducatorListType: TypeToken<ArrayList<Educator>>()
