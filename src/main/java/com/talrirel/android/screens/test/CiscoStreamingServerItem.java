/*
 * A lazy-list row for Cisco servers written against the Compose runtime directly. The boxed invoke
 * unwraps its arguments; the int invoke checks whether scope or index changed, skips the row when
 * the composer allows, and otherwise draws TestServer with a ConnectCiscoVpn handler kept in a
 * remembered slot. The replace group must open and close around that slot so it is found again on
 * the next pass.
 */
package com.talrirel.android.screens.test;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.talrirel.android.domain.CiscoVpnModel;
import com.talrirel.android.vpn.TalriRelViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

/**
 * Content of a single Cisco server row: shows the server and connects to it on click.
 */
public final class CiscoStreamingServerItem implements Function4<LazyItemScope, Integer, Composer, Integer, Unit> {
    private final List<CiscoVpnModel> items;
    private final TalriRelViewModel vpn;

    public CiscoStreamingServerItem(List<CiscoVpnModel> items, TalriRelViewModel vpn) {
        this.items = items;
        this.vpn = vpn;
    }

    @Override
    public Unit invoke(LazyItemScope scope, Integer index, Composer composer, Integer changed) {
        // A null index or changed throws NullPointerException on unboxing.
        invoke(scope, index.intValue(), composer, changed.intValue());
        return Unit.INSTANCE;
    }

    public void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma");
        // dirty starts as the caller's bits and this method only adds 2 or 4 for scope and 16 or
        // 32 for index, so the 1 and 128 bits come from changed alone.
        int dirty = changed;
        // The caller gave no state for scope, so compare it here: 4 means changed, 2 unchanged.
        if ((changed & 6) == 0) {
            dirty |= composer.changed(scope) ? 4 : 2;
        }
        // Example: changed 128 with scope and index unchanged gives dirty 146, so dirty & 0x93 is
        // 146 and the row may be skipped; changed 0 in the same case gives 18, and the body runs.
        if ((changed & 0x30) == 0) {
            // Index works the same way: 32 changed, 16 unchanged; scope same and index new gives
            // dirty 2|32 = 34.
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // The body runs unless dirty & 0x93 equals 146; otherwise the previous output is kept.
        if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(802480018, dirty, -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)");
            }
            // Throws if index is outside the list captured at construction.
            CiscoVpnModel item = items.get(index);
            composer.startReplaceGroup(2129097672);
            String location = item.getLocation();
            String flag = item.getFlag();
            String uid = item.getUid();
            // The click handler is remembered and only recreated when the view model or item changes
            boolean invalid = composer.changedInstance(vpn) | composer.changed(item);
            Object onClick = composer.rememberedValue();
            // Empty means nothing is remembered yet, so the first composition always creates a
            // handler.
            if (invalid || onClick == Composer.Companion.getEmpty()) {
                onClick = new ConnectCiscoVpn(vpn, item);
                composer.updateRememberedValue(onClick);
            }
            TestConfigKt.TestServer(location, flag, uid, (Function0) onClick, composer, 0);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            // Returning skips skipToGroupEnd, which is only for the skipped case.
            return;
        }
        composer.skipToGroupEnd();
    }
}
