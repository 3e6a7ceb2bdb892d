package tracking

import com.google.gson.annotations.SerializedName
import motion.MotionValues

/**
 * Body sent to the wrong-way-driver service: the motion samples of a trip.
 */
data class TrackingModel(
    @SerializedName("values")
    val values: List<MotionValues>
)
