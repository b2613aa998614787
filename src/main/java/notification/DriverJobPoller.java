/*
 * Runs one poll of the driver jobs endpoint, or stops the service, depending on index: indexes 0
 * and 1 call stopSelf, and the polling branch posts them to the main looper when the driver is not
 * serving or the server answers 401 or 403. A poll reads driver state and job lists, sends a fresh
 * GPS fix, rewrites the ongoing notification, announces each job not seen before while the
 * activity is hidden, and cancels notifications for jobs no longer offered. It reads the service's
 * stopped flag, token and lastLocation, and keeps seenJobIds and notificationIds across polls.
 */
package notification;

import al.livetaxi24.app.DriverOnlineService;
import al.livetaxi24.app.MainActivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DriverJobPoller implements Runnable {
    public final int index;
    public final DriverOnlineService service;

    public DriverJobPoller(DriverOnlineService driverOnlineService, int i) {
        this.index = i;
        this.service = driverOnlineService;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                service.stopSelf();
                return;
            case 1:
                service.stopSelf();
                return;
            default:
                JSONArray jSONArray2;
                DriverOnlineService driverOnlineService2 = service;
                String string;
                // Nothing is polled once the service is stopped or while it has no token.
                if (!driverOnlineService2.stopped && !driverOnlineService2.token.isEmpty()) {
                    try {
                        JSONObject body = driverOnlineService2.postJson("/api/driver/jobs", null);
                        // stopped is checked again so a stop during the request discards its
                        // answer.
                        if (driverOnlineService2.stopped) {
                            return;
                        }
                        JSONObject optJSONObject = body.optJSONObject("driver");
                        JSONArray optJSONArray = body.optJSONArray("assigned");
                        // The driver counts as busy when any assigned job has one of these
                        // statuses; this decides "busy" or "online" in the location update.
                        Collection activeStatuses = CollectionsKt.listOf(new String[]{"driver_assigned", "driver_arriving", "driver_arrived", "in_progress"});
                        boolean assignedBusy = false;
                        int length = optJSONArray != null ? optJSONArray.length() : 0;
                        k6.a_2 until;
                        if (length <= Integer.MIN_VALUE) {
                            until = k6.c_2.m;
                        } else {
                            until = new k6.c_2(0, length - 1, 1);
                        }
                        // Walks the indices of "assigned" and stops at the first job with an active status.
                        if (!(until instanceof Collection) || !((Collection) until).isEmpty()) {
                            Iterator it = until.iterator();
                            k6.b_2 progression = (k6.b_2) it;
                            while (true) {
                                if (!progression.l) {
                                    break;
                                }
                                int position = progression.m;
                                if (position == progression.k) {
                                    if (!progression.l) {
                                        throw new NoSuchElementException();
                                    }
                                    progression.l = false;
                                } else {
                                    progression.m = progression.j + position;
                                }
                                JSONObject optJSONObject2;
                                if (optJSONArray != null && (optJSONObject2 = optJSONArray.optJSONObject(position)) != null) {
                                    string = optJSONObject2.optString("status");
                                } else {
                                    string = null;
                                }
                                if (activeStatuses.contains(string)) {
                                    assignedBusy = true;
                                    break;
                                }
                            }
                        }
                        // A missing driver object or status gives "", which is not in the accepted
                        // list and so stops the service.
                        if (optJSONObject != null) {
                            string = optJSONObject.optString("status");
                            if (string == null) {
                                string = "";
                            }
                        } else {
                            string = "";
                        }
                        // Polling goes on only for an accepted status together with online equal
                        // to 1 or a busy assignment; status "approved" with online 0 and no active
                        // job takes the else branch and stops the service.
                        if (CollectionsKt.listOf(new String[]{"approved", "online", "busy"}).contains(string) && ((optJSONObject != null && optJSONObject.optInt("online") == 1) || assignedBusy)) {
                            Location location = driverOnlineService2.lastLocation;
                            // A fix is sent only when younger than 60 seconds; whole seconds are
                            // compared after integer division, so an age of 59.9 s gives 59 and
                            // passes while 60.2 s gives 60 and fails.
                            if (location != null && (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1000000000 < 60) {
                                JSONObject locationBody = new JSONObject().put("latitude", location.getLatitude()).put("longitude", location.getLongitude()).put("speed", location.hasSpeed() ? location.getSpeed() : 0.0d).put("heading", location.hasBearing() ? location.getBearing() : 0.0d).put("status", assignedBusy ? "busy" : "online");
                                try {
                                    driverOnlineService2.postJson("/api/driver/location", locationBody);
                                } catch (HttpStatusException e) {
                                    int i2 = e.statusCode;
                                    if (i2 == 401 || i2 == 403) {
                                        throw e;
                                    }
                                } catch (Exception e2) {
                                    if (driverOnlineService2.stopped) {
                                        return;
                                    }
                                }
                            }
                            NotificationManager notificationManager = driverOnlineService2.getSystemService(NotificationManager.class);
                            if (driverOnlineService2.stopped) {
                                return;
                            }
                            // Freshness is measured again after the location request, so the text
                            // can differ from the check above if the fix aged past 60 seconds
                            // meanwhile.
                            boolean gpsFresh = location != null && (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1000000000 < 60;
                            // Id 2424 holds the ongoing service notification; each poll rewrites
                            // it with the text getParam returns for the chosen key, or the given
                            // fallback.
                            notificationManager.notify(2424, driverOnlineService2.buildNotification(driverOnlineService2.getParam(gpsFresh ? "onlineText" : "gpsText", gpsFresh ? "GPS aktiv • kërkojmë porosi në sfond" : "GPS nuk është i freskët • hap aplikacionin")));
                            // International jobs with status "offered" are appended to the
                            // available array itself, so the loop below treats them like local
                            // offers; with no available array they are skipped.
                            jSONArray2 = body.optJSONArray("available");
                            optJSONArray = body.optJSONArray("international");
                            int length2 = optJSONArray != null ? optJSONArray.length() : 0;
                            for (int i3 = 0; i3 < length2; i3++) {
                                JSONObject optJSONObject3 = optJSONArray != null ? optJSONArray.optJSONObject(i3) : null;
                                if (optJSONObject3 != null && Intrinsics.areEqual(optJSONObject3.optString("status"), "offered") && jSONArray2 != null) {
                                    jSONArray2.put(optJSONObject3);
                                }
                            }
                            // Ids of every job in this answer, used below to cancel notifications
                            // for jobs that have gone.
                            LinkedHashSet linkedHashSet = new LinkedHashSet();
                            int length3 = jSONArray2 != null ? jSONArray2.length() : 0;
                            for (int i4 = 0; i4 < length3; i4++) {
                                JSONObject optJSONObject4 = jSONArray2 != null ? jSONArray2.optJSONObject(i4) : null;
                                if (optJSONObject4 != null) {
                                    string = optJSONObject4.optString("id");
                                    Intrinsics.checkNotNull(string);
                                    if (string.length() != 0) {
                                        // Maps the id into 100000..1099999, above the service
                                        // notification id: a hashCode of -5 is masked to
                                        // 2147483643, reduced to 483643 and shifted to 583643.
                                        int notificationId = (string.hashCode() & Integer.MAX_VALUE) % 1000000 + 100000;
                                        linkedHashSet.add(Integer.valueOf(notificationId));
                                        // seenJobIds.add is true only the first time an id is met,
                                        // so each job is announced once; a job first met while the
                                        // activity is visible is recorded anyway and not announced
                                        // later.
                                        if (driverOnlineService2.seenJobIds.add(string) && !MainActivity.inForeground && !driverOnlineService2.stopped) {
                                            Notification.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationHelper.createBuilder(driverOnlineService2, "driver_requests_v1") : new Notification.Builder(driverOnlineService2)).setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(driverOnlineService2.getParam("requestTitle", "Kërkesë e re taksie — LiveTaxi24")).setContentText(driverOnlineService2.getParam("requestText", "Hap aplikacionin për të parë dhe pranuar porosinë"));
                                            Intent intent = new Intent(driverOnlineService2, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            // Tapping opens MainActivity with SINGLE_TOP and
                                            // CLEAR_TOP, and setAutoCancel removes the
                                            // notification.
                                            PendingIntent contentIntent = PendingIntent.getActivity(driverOnlineService2, 2424, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                            Intrinsics.checkNotNullExpressionValue(contentIntent, "getActivity(...)");
                                            notificationManager.notify(notificationId, builder.setContentIntent(contentIntent).setAutoCancel(true).setPriority(Notification.PRIORITY_HIGH).setDefaults(Notification.DEFAULT_ALL).setVisibility(Notification.VISIBILITY_PRIVATE).build());
                                        }
                                    }
                                }
                            }
                            // Collects the previous poll's ids missing from this one before
                            // notificationIds is replaced, since the replacement would lose them.
                            Iterable iterable = driverOnlineService2.notificationIds;
                            ArrayList arrayList = new ArrayList();
                            Iterator it2 = iterable.iterator();
                            while (true) {
                                if (!it2.hasNext()) {
                                    break;
                                }
                                Object next = it2.next();
                                if (!linkedHashSet.contains(Integer.valueOf(((Number) next).intValue()))) {
                                    arrayList.add(next);
                                }
                            }
                            Iterator it3 = arrayList.iterator();
                            while (it3.hasNext()) {
                                notificationManager.cancel(((Number) it3.next()).intValue());
                            }
                            // notificationIds now holds exactly this poll's ids, whether announced
                            // or not.
                            driverOnlineService2.notificationIds.clear();
                            driverOnlineService2.notificationIds.addAll(linkedHashSet);
                            // Bounds memory; after clearing, jobs still offered count as new and
                            // are announced again on the next poll.
                            if (driverOnlineService2.seenJobIds.size() > 500) {
                                driverOnlineService2.seenJobIds.clear();
                            }
                        } else {
                            // Posted to the main looper so stopSelf runs on the main thread.
                            new Handler(Looper.getMainLooper()).post(new DriverJobPoller(driverOnlineService2, 0));
                        }
                    } catch (HttpStatusException e3) {
                        int i2 = e3.statusCode;
                        // A 401 or 403 from the jobs request, or rethrown from the location
                        // update, stops the service; other statuses keep it running and show the
                        // connection text.
                        if (i2 == 401 || i2 == 403) {
                            new Handler(Looper.getMainLooper()).post(new DriverJobPoller(driverOnlineService2, 1));
                        } else {
                            if (driverOnlineService2.stopped) {
                                return;
                            }
                            driverOnlineService2.getSystemService(NotificationManager.class).notify(2424, driverOnlineService2.buildNotification(driverOnlineService2.getParam("connectionText", "Lidhja me serverin mungon • po provojmë përsëri")));
                        }
                    } catch (Exception e4) {
                        // Any other exception also shows the connection text, unless the service
                        // has been stopped.
                        if (driverOnlineService2.stopped) {
                            return;
                        }
                        driverOnlineService2.getSystemService(NotificationManager.class).notify(2424, driverOnlineService2.buildNotification(driverOnlineService2.getParam("connectionText", "Lidhja ose GPS-i mungon • po provojmë përsëri")));
                    }
                }
                return;
        }
    }
}
