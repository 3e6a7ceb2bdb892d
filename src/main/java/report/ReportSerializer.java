/*
 * Turns a trip Report into a JSON string with meta, device and observations objects, the last
 * holding one entry per observation in list order. Each entry carries times, counters, speed,
 * acceleration and rotation arrays from samplesToJson, and a location object. Decimals are rounded
 * through BigDecimal to fixed places.
 */
package report;

import android.location.Location;
import android.os.Build;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import motion.InertialValue;
import tracking.DeviceInfo;
import tracking.Observation;
import tracking.Report;
import tracking.TripMeta;

public final class ReportSerializer {

    /**
     * Trip meta, device info and every observation's location must be non-null; a null one fails
     * at its first getter call.
     */
    public static String serialize(Report _report) throws JSONException {
        JSONObject jJson = new JSONObject();

        // meta
        TripMeta tripMeta = _report.getTripMeta();
        JSONObject meta = new JSONObject();
        meta.put("fleetId", tripMeta.getFleetId());
        meta.put("tripId", tripMeta.getTripId());
        meta.put("hid", tripMeta.getHid());
        meta.put("country", tripMeta.getCountry());

        jJson.put("meta", meta);

        // device info
        JSONObject device = new JSONObject();
        DeviceInfo info = _report.getDeviceInfo();
        device.put("model", info.getManufacturer() + ' ' + info.getModel());
        device.put("sdk", "5.0.1");
        device.put("osVersion", info.getOsVersion());

        jJson.put("device", device);

        // observations
        JSONArray jObservations = new JSONArray();
        for (int i = 0; i < _report.getObservations().size(); ++i) {
            Observation observation = _report.getObservations().get(i);
            JSONObject jObservation = new JSONObject();

            jObservation.put("timeRecorded", observation.getTimeRecorded());
            jObservation.put("counter", observation.getCounter());
            // putOpt skips null values, so an observation without an inertial counter omits the
            // key rather than writing null.
            jObservation.putOpt("inertialDataCounter", observation.getInertialDataCounter());
            // BigDecimal(double) keeps the float's exact binary value, and setScale(2, HALF_UP)
            // then rounds it: a speed of 3.14159 is written as 3.14.
            BigDecimal speed = new BigDecimal(observation.getLocation().getSpeed()).setScale(2, RoundingMode.HALF_UP);
            jObservation.put("speed", speed);

            // accelerations and rotations
            JSONArray jAccelerations = samplesToJson(observation.getAccelerations());
            JSONArray jRotations = samplesToJson(observation.getRotations());

            //location
            Location l = observation.getLocation();
            JSONObject jLocation = new JSONObject();
            // Rounds to one decimal, so a bearing of 359.96 is written as 360.0.
            BigDecimal heading = new BigDecimal(l.getBearing()).setScale(1, RoundingMode.HALF_UP);
            jLocation.put("heading", heading);  // Android: 0 <= bearing < 360
            jLocation.put("latitude", new BigDecimal(l.getLatitude()).setScale(7, RoundingMode.HALF_UP));
            jLocation.put("longitude", new BigDecimal(l.getLongitude()).setScale(7, RoundingMode.HALF_UP));
            jLocation.put("locationUncertainty", new BigDecimal(l.getAccuracy()).setScale(2, RoundingMode.HALF_UP)); // accuracy in m
            // isFromMockProvider exists only from API 18, so the version test must short-circuit
            // first; the fake key is added only when true.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && l.isFromMockProvider()) {
                jLocation.putOpt("fake", true);
            }

            // samplesToJson never returns null, so both arrays are always added, even when empty.
            jObservation.putOpt("accelerations", jAccelerations);
            jObservation.putOpt("rotations", jRotations);

            jObservation.put("location", jLocation);

            jObservations.put(jObservation);
        }
        jJson.put("observations", jObservations);

        return jJson.toString().replaceAll("\\\\", ""); // strips all backslashes, so / is not printed as \/
    }

    /**
     * Shared by accelerations and rotations. Each sample becomes timeOffset plus x, y and z at six
     * decimals (0.1234567 becomes 0.123457), keeping list order. An empty list gives an empty
     * array.
     */
    private static JSONArray samplesToJson(List<InertialValue> _samples) throws JSONException {
        JSONArray jAccelerations = new JSONArray();
        for(InertialValue value : _samples) {
            JSONObject sample = new JSONObject();

            sample.put("timeOffset", value.getOffset());
            sample.put("x", new BigDecimal(value.getX()).setScale(6, RoundingMode.HALF_UP));
            sample.put("y", new BigDecimal(value.getY()).setScale(6, RoundingMode.HALF_UP));
            sample.put("z", new BigDecimal(value.getZ()).setScale(6, RoundingMode.HALF_UP));

            jAccelerations.put(sample);
        }

        return jAccelerations;
    }
}
