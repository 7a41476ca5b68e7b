/*
 * Captures OrgExclLvl as a Gson type token for reading cached org levels.
 */
package app.data.fetch

import com.google.gson.reflect.TypeToken
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl

class CalFilterOrgLvlTypeToken : TypeToken<OrgExclLvl>()
