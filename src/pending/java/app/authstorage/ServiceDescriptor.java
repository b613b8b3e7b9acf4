/*
 * Describes one launchable service from configuration values, turns it into a ServiceDescription
 * record, and starts the named package. The constructor copies each field out of a ConfigHolder
 * with casts, so a value of the wrong type fails there with ClassCastException.
 * toServiceDescription packs the three flag lists into bit masks. launch picks an activity, a
 * service or the package's default launch intent, depending on which class names are present.
 */
package app.authstorage;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

import app.common.BaseCallback;

import app.config.ConfigHolder;

import java.util.List;

import app.discovery.AccessFlags;
import app.discovery.InternalUtils;
import app.discovery.ServiceFlags;

import org.apache.thrift.TEnum;

import app.logging.Log2;

import app.dispatch.Launchable;

import app.discovery.AccessLevel;
import app.discovery.ServiceDescription;

public final class ServiceDescriptor implements Launchable {
    public final String id;
    public final List accessLevels;
    public final List accessFlags;
    public final List serviceFlags;
    public final Short code;
    public final String label;
    public final String activityClassName;
    public final String serviceClassName;
    public final Context context;
    public final String packageName;

    /**
     * Logs the call, then starts the activity only when the intent is non-null.
     * getLaunchIntentForPackage returns null for a package with no launcher entry, and that case
     * is silently skipped here.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public ServiceDescriptor(ConfigHolder configHolder) {
        this.id = configHolder.id;
        this.accessLevels = (List) configHolder.accessLevels;
        this.accessFlags = (List) configHolder.accessFlags;
        this.serviceFlags = (List) configHolder.serviceFlags;
        this.code = (Short) configHolder.code;
        this.label = BaseCallback.validateString((String) configHolder.label, "ServiceDescription");
        this.activityClassName = (String) configHolder.activityClassName;
        this.serviceClassName = (String) configHolder.serviceClassName;
        this.context = (Context) configHolder.context;
        this.packageName = (String) configHolder.packageName;
    }

    // Each non-empty list is folded into a bit mask and its "is set" slot marked.
    public final ServiceDescription toServiceDescription() {
        ServiceDescription serviceDescription = new ServiceDescription();
        serviceDescription.id = this.id;
        // An empty list leaves the mask at its default and isSet[0] false; slots 0 to 3 stand for
        // access levels, access flags, service flags and code, in that order.
        List list = this.accessLevels;
        if (list.size() != 0) {
            serviceDescription.accessLevelMask = InternalUtils.combineFlags((TEnum[]) list.toArray(new AccessLevel[list.size()]));
            serviceDescription.isSet[0] = true;
        }
        List flagList = this.accessFlags;
        if (flagList.size() != 0) {
            serviceDescription.accessFlagMask = InternalUtils.combineFlags((TEnum[]) flagList.toArray(new AccessFlags[flagList.size()]));
            serviceDescription.isSet[1] = true;
        }
        List serviceFlagList = this.serviceFlags;
        if (serviceFlagList.size() != 0) {
            serviceDescription.serviceFlagMask = InternalUtils.combineFlags((TEnum[]) serviceFlagList.toArray(new ServiceFlags[serviceFlagList.size()]));
            serviceDescription.isSet[2] = true;
        }
        // Code is optional: null leaves isSet[3] false, while a Short of 5 sets code to 5 and
        // marks slot 3.
        Short sh = this.code;
        if (sh != null) {
            serviceDescription.code = sh.shortValue();
            serviceDescription.isSet[3] = true;
        }
        // The label is always copied and has no isSet slot.
        serviceDescription.label = this.label;
        return serviceDescription;
    }

    public final void launch() {
        String serviceClass = this.serviceClassName;
        Context context = this.context;
        String packageName = this.packageName;
        String activityClass = this.activityClassName;
        Intent intent;
        // With neither class name set, the package's default launch intent is used; when both are
        // set, the activity wins and the service is never started.
        if (activityClass == null && serviceClass == null) {
            StringBuilder sb = new StringBuilder("Launching ");
            sb.append(packageName);
            sb.append(" with default launch intent");
            Log2.debug("ServiceDescription", sb.toString(), null);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, context.getPackageManager().getLaunchIntentForPackage(packageName));
        } else if (activityClass != null) {
            StringBuilder sb = new StringBuilder("Launching ");
            sb.append(packageName);
            sb.append(" with custom action launch ");
            sb.append(activityClass);
            Log2.debug("ServiceDescription", sb.toString(), null);
            intent = new Intent();
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity
            // from a context that is not itself an activity.
            intent.addFlags(268435456);
            intent.setClassName(packageName, activityClass);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
        } else {
            StringBuilder sb = new StringBuilder("Launching ");
            sb.append(packageName);
            sb.append(" with custom service launch ");
            sb.append(serviceClass);
            Log2.debug("ServiceDescription", sb.toString(), null);
            intent = new Intent();
            intent.addFlags(268435456);
            intent.setClassName(packageName, serviceClass);
            // Service launches call startService directly, without the null-intent wrapper used
            // for activities.
            context.startService(intent);
        }
    }
}
