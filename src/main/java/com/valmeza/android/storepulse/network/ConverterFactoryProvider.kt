/*
 * Builds the Gson-backed Retrofit converter factory used to convert JSON for one requested target
 * type. resolveFactory passes the type to buildConverterFactory. That method starts a fresh Gson
 * builder and matches the type against known model classes. A match registers one custom
 * deserializer, or the shared RSPGsonDeserializer for a second group of models. The result is
 * wrapped in a GsonConverterFactory. A type in neither group gets Gson's default reflective
 * parsing, and the only state kept between calls is the Context held by the instance.
 */
package com.valmeza.android.storepulse.network

import android.content.Context
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import app.broadcast.BroadcastResponse
import app.broadcast.BroadcastResponseDeserializer
import app.filter.deserializer.FilterModelDeserializer
import com.valmeza.android.account.managers.models.login.ValidateResp
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed
import com.valmeza.android.storepulse.model.addtask.SimpleProjectTypeData
import com.valmeza.android.storepulse.model.how.RSPGalroTiaResponse
import com.valmeza.android.storepulse.model.how.RSPHowDoResponse
import com.valmeza.android.storepulse.model.how.RSPHowURLResponse
import com.valmeza.android.storepulse.model.mobilityreport.MobilityReport
import com.valmeza.android.storepulse.model.navmessaging.LatestCommentModel
import com.valmeza.android.storepulse.model.navmessaging.NavMessagingModel
import com.valmeza.android.storepulse.model.pulse.RSPCalendarFeedResponse
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse
import com.valmeza.android.storepulse.model.pulse.history.RSPPulseHistoryResponse
import com.valmeza.android.storepulse.model.pulse.messaging.CommentCodeData
import com.valmeza.android.storepulse.model.pulse.messaging.MessagingResp
import com.valmeza.android.storepulse.model.pulse.pannel.RSPPanelListResponse
import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectTypeResponse
import com.valmeza.android.storepulse.model.pulse.smartsearch.SmartSearchModel
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxButtonResponse
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxResponse
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionFormResponse
import com.valmeza.android.storepulse.model.userhierarchy.UserHierarchy
import com.valmeza.android.storepulse.network.deserializers.CalendarFeedDeserializer
import com.valmeza.android.storepulse.network.deserializers.LatestCommentDeserializer
import com.valmeza.android.storepulse.network.deserializers.LeadershipDeserializer
import com.valmeza.android.storepulse.network.deserializers.MessagingRespDeserializer
import com.valmeza.android.storepulse.network.deserializers.NavMessagingDeserializer
import com.valmeza.android.storepulse.network.deserializers.PulseFeedItemDeserializer
import com.valmeza.android.storepulse.network.deserializers.PulseFeedResponseDeserializer
import com.valmeza.android.storepulse.network.deserializers.QuestionDeserializer
import com.valmeza.android.storepulse.network.deserializers.RSPGsonDeserializer
import com.valmeza.android.storepulse.network.deserializers.ResourceBundleDeserializer
import com.valmeza.android.storepulse.network.deserializers.SmartSearchDeserializer
import com.valmeza.android.storepulse.network.deserializers.SurveyDataDeserializer
import com.valmeza.android.storepulse.network.deserializers.SurveyModelDeserializer
import com.valmeza.android.storepulse.network.deserializers.SurveyResponseDeserializer
import com.valmeza.android.storepulse.project.filter.datamodels.FilterModelResponse
import com.valmeza.android.storepulse.project.leadership.models.DataWrapper
import com.valmeza.android.storepulse.project.surveys.models.LinkedForm
import com.valmeza.android.storepulse.project.surveys.models.SurveyData
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel
import com.valmeza.android.storepulse.project.surveys.models.SurveyResponse
import com.valmeza.android.storepulse.project.surveys.models.WalkClusterResponse
import com.valmeza.android.storepulse.project.surveys.types.forms.models.FormHistoryDetail
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkTaskListResponse
import com.valmeza.android.teldalio.responder.model.FormQuestionResponse
import com.valmeza.android.utils.network.NetworkAdapterHelper
import com.valmeza.android.utils.network.converter.ResponseConverterFactory
import com.valmeza.android.utils.stringcache.data.ResourceBundleResponse
import java.lang.reflect.Type
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the Context so that deserializers which need it can be built on demand; the
 * NetworkAdapterHelper is only forwarded to ResponseConverterFactory.
 */
class ConverterFactoryProvider(private val context: Context, networkAdapterHelper: NetworkAdapterHelper) : ResponseConverterFactory(networkAdapterHelper) {

    /**
     * Nothing is cached here: every call builds a new GsonBuilder, Gson and factory for the given
     * type.
     */
    override fun resolveFactory(type: Type): Converter.Factory {
        return buildConverterFactory(context, type)
    }

    /**
     * Matching uses Type equality, so only the exact Class of a listed model selects a branch; a
     * ParameterizedType such as List<SurveyModel>, or a subclass of a listed model, matches
     * nothing and gets a plain Gson.
     */
    private fun buildConverterFactory(context: Context, type: Type): Converter.Factory {

        // Typed Any? because the branches create unrelated deserializer classes; Gson's
        // registerTypeAdapter takes an Object and throws IllegalArgumentException at runtime for
        // anything that is not a serializer, deserializer, instance creator or TypeAdapter.
        var adapter: Any? = null
        // A new builder per call keeps the adapter chosen for one type out of the Gson built for
        // any other type.
        val gsonBuilder = GsonBuilder()
        // IDENTITY keeps JSON keys equal to the field names, so a field named authToken is read
        // from key authToken, not auth_token; @SerializedName annotations still take precedence.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)

        // Branches are tried top to bottom and the first match wins, so a type listed in this
        // outer when is never handled by the generic lists inside the else branch.
        when (type) {
            // The feed item, feed response, leadership, question, latest comment and nav messaging
            // deserializers receive the provider's Context; the other dedicated deserializers are
            // built without one.
            RSPPulseFeed::class.java -> {
                adapter = PulseFeedItemDeserializer(context)
                // The registration covers this exact class wherever it appears in the parsed JSON,
                // at top level or nested inside another model, but not its subclasses.
                gsonBuilder.registerTypeAdapter(RSPPulseFeed::class.java, adapter)
            }
            MessagingResp::class.java -> {
                adapter = MessagingRespDeserializer()
                gsonBuilder.registerTypeAdapter(MessagingResp::class.java, adapter)
            }
            RSPPulseFeedResponse::class.java -> {
                adapter = PulseFeedResponseDeserializer(context)
                gsonBuilder.registerTypeAdapter(RSPPulseFeedResponse::class.java, adapter)
            }
            RSPCalendarFeedResponse::class.java -> {
                adapter = CalendarFeedDeserializer()
                gsonBuilder.registerTypeAdapter(RSPCalendarFeedResponse::class.java, adapter)
            }
            DataWrapper::class.java -> {
                adapter = LeadershipDeserializer(context)
                gsonBuilder.registerTypeAdapter(DataWrapper::class.java, adapter)
            }
            FormQuestionResponse::class.java -> {
                adapter = QuestionDeserializer(context)
                gsonBuilder.registerTypeAdapter(FormQuestionResponse::class.java, adapter)
            }
            SurveyModel::class.java -> {
                adapter = SurveyModelDeserializer()
                gsonBuilder.registerTypeAdapter(SurveyModel::class.java, adapter)
            }
            SurveyData::class.java -> {
                adapter = SurveyDataDeserializer()
                gsonBuilder.registerTypeAdapter(SurveyData::class.java, adapter)
            }
            SmartSearchModel::class.java -> {
                adapter = SmartSearchDeserializer()
                gsonBuilder.registerTypeAdapter(SmartSearchModel::class.java, adapter)
            }
            ResourceBundleResponse::class.java -> {
                adapter = ResourceBundleDeserializer()
                gsonBuilder.registerTypeAdapter(ResourceBundleResponse::class.java, adapter)
            }
            SurveyResponse::class.java -> {
                adapter = SurveyResponseDeserializer()
                gsonBuilder.registerTypeAdapter(SurveyResponse::class.java, adapter)
            }
            BroadcastResponse::class.java -> {
                adapter = BroadcastResponseDeserializer()
                gsonBuilder.registerTypeAdapter(BroadcastResponse::class.java, adapter)
            }
            LatestCommentModel::class.java -> {
                adapter = LatestCommentDeserializer(context)
                gsonBuilder.registerTypeAdapter(LatestCommentModel::class.java, adapter)
            }

            NavMessagingModel::class.java -> {
                adapter = NavMessagingDeserializer(context)
                gsonBuilder.registerTypeAdapter(NavMessagingModel::class.java, adapter)
            }

            FilterModelResponse::class.java -> {
                adapter = FilterModelDeserializer()
                gsonBuilder.registerTypeAdapter(FilterModelResponse::class.java, adapter)
            }

            else -> {
                // Created before the inner match and registered only if the type is one of the
                // classes listed below; a type outside that list leaves the builder with no custom
                // adapter.
                adapter = RSPGsonDeserializer<Any>()
                // Example: for WalkClusterResponse the outer when finds no match, this inner when
                // registers the generic deserializer for WalkClusterResponse, and the Gson built
                // below uses it for that class. For a type in neither list, such as String,
                // nothing is registered and Gson's built-in handling applies.
                when (type) {
                    RSPPulseHistoryResponse::class.java -> gsonBuilder.registerTypeAdapter(RSPPulseHistoryResponse::class.java, adapter)

                    WalkTaskListResponse::class.java -> gsonBuilder.registerTypeAdapter(WalkTaskListResponse::class.java, adapter)

                    WalkClusterResponse::class.java -> gsonBuilder.registerTypeAdapter(WalkClusterResponse::class.java, adapter)

                    LinkedForm::class.java -> gsonBuilder.registerTypeAdapter(LinkedForm::class.java, adapter)

                    SimpleProjectTypeData::class.java -> gsonBuilder.registerTypeAdapter(SimpleProjectTypeData::class.java, adapter)

                    FormHistoryDetail::class.java -> gsonBuilder.registerTypeAdapter(FormHistoryDetail::class.java, adapter)

                    MobilityReport::class.java -> gsonBuilder.registerTypeAdapter(MobilityReport::class.java, adapter)

                    LatestCommentModel::class.java -> gsonBuilder.registerTypeAdapter(LatestCommentModel::class.java, adapter)

                    ValidateResp::class.java -> gsonBuilder.registerTypeAdapter(ValidateResp::class.java, adapter)

                    CommentCodeData::class.java -> gsonBuilder.registerTypeAdapter(CommentCodeData::class.java, adapter)

                    MessagingResp::class.java -> gsonBuilder.registerTypeAdapter(MessagingResp::class.java, adapter)

                    UserHierarchy::class.java -> gsonBuilder.registerTypeAdapter(UserHierarchy::class.java, adapter)

                    RSPHowURLResponse::class.java -> gsonBuilder.registerTypeAdapter(RSPHowURLResponse::class.java, adapter)

                    RSPPanelListResponse::class.java -> gsonBuilder.registerTypeAdapter(RSPPanelListResponse::class.java, adapter)

                    RSPPulseActionFormResponse::class.java -> gsonBuilder.registerTypeAdapter(RSPPulseActionFormResponse::class.java, adapter)

                    RSPPulseActionBoxButtonResponse::class.java -> gsonBuilder.registerTypeAdapter(RSPPulseActionBoxButtonResponse::class.java, adapter)

                    RSPPulseActionBoxResponse::class.java -> gsonBuilder.registerTypeAdapter(RSPPulseActionBoxResponse::class.java, adapter)

                    RSPPulseProjectTypeResponse::class.java -> gsonBuilder.registerTypeAdapter(RSPPulseProjectTypeResponse::class.java, adapter)

                    RSPUserDataResponse::class.java -> gsonBuilder.registerTypeAdapter(RSPUserDataResponse::class.java, adapter)

                    RSPHowDoResponse::class.java -> gsonBuilder.registerTypeAdapter(RSPHowDoResponse::class.java, adapter)

                    RSPGalroTiaResponse::class.java -> gsonBuilder.registerTypeAdapter(RSPGalroTiaResponse::class.java, adapter)
                }
            }
        }

        // create() freezes the builder's registrations into this Gson; GsonConverterFactory then
        // uses that Gson for both request and response bodies handled through the returned
        // factory.
        return GsonConverterFactory.create(gsonBuilder.create())

    }

}
