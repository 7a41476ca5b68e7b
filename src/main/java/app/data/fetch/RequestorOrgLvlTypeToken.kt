/*
 * Gson type token for OrgExclLvl, used when reading stored requestor org levels.
 */
package app.data.fetch

import com.google.gson.reflect.TypeToken
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl

class RequestorOrgLvlTypeToken : TypeToken<OrgExclLvl>()
