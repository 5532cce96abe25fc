package com.cylarix.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The entity's reward system with the user's points (earned in programs, less what was spent). */
public final class RewardRoutes implements Routes {

    @Override
    public void register(Router router) {
        router.get("api/v3/rewards/system", this::rewardSystem);
    }

    private Object rewardSystem(Request request) {
        BackendState.User user = request.user();
        BackendState.RewardSystem rs = request.state.rewardSystem(user.entityId);
        if (rs == null) throw new HttpError(404, "No reward system for this entity");
        BackendState.PlanYear year = request.state.currentPlanYear(user.entityId);
        int earned = request.state.earnedPoints(user);

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("PlanYear", year == null ? "" : year.id);
        m.put("CurrencyName", rs.currencyName);
        m.put("CurrencyUsage", rs.currencyUsage);
        List<Map<String, Object>> levels = new ArrayList<>();
        for (BackendState.AchievementLevel l : rs.rewardLevels) {
            Map<String, Object> level = new LinkedHashMap<>();
            level.put("Level", l.level);
            level.put("Reward", l.reward);
            level.put("Amount", l.amount);
            level.put("Description", l.description);
            levels.add(level);
        }
        m.put("RewardLevels", levels);
        m.put("UsdCurrencyConversion", rs.usdCurrencyConversion);
        m.put("CurrencyConversionValue", rs.currencyConversionValue);
        m.put("GiftCardMaximumSpend", rs.giftCardMaximumSpend);
        m.put("CurrentGiftCardBalance", user.giftCardBalance);
        m.put("ShowMall", rs.showMall);
        m.put("DontAllowPeerToPeer", rs.dontAllowPeerToPeer);
        m.put("RewardFulfillment", rs.rewardFulfillment);
        List<Map<String, Object>> warnings = new ArrayList<>();
        rs.mallWarnings.forEach(w -> warnings.add(Map.of("Message", w)));
        m.put("MallWarnings", warnings);
        Map<String, Object> points = new LinkedHashMap<>();
        points.put("EarnedPoints", earned);
        points.put("CurrentPoints", earned);
        points.put("AvailablePoints", earned - user.pointsSpent);
        points.put("PendingPoints", 0);
        m.put("Points", points);
        if (rs.userSpending != null) {
            Map<String, Object> spending = new LinkedHashMap<>();
            int spent = rs.userSpending.currentSpent + RewardsMallRoutes.dollarsSpent(request.state, user);
            spending.put("CurrentSpent", spent);
            spending.put("MinimumEnabled", rs.userSpending.minimumEnabled);
            spending.put("MaximumEnabled", rs.userSpending.maximumEnabled);
            spending.put("MinimumSpend", rs.userSpending.minimumSpend);
            spending.put("MaximumSpend", rs.userSpending.maximumSpend);
            spending.put("RemainingBalance", Math.max(0, rs.userSpending.maximumSpend - spent));
            m.put("UserSpending", spending);
        }
        return m;
    }
}
