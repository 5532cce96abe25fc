/*
 * Loads the reward system, current spent dollars and available points when the view model is
 * created, and combines them into a RewardsHelper2 before it signals dataFetched. The UI then sets
 * catalogEntry and rewardOrderLine, usually from getOrderLine or getCustomOrderLine. submitOrder
 * turns that line into a RewardOrder, posts it, refreshes the balances and then signals
 * orderSubmitted. rewardsHelper and catalogEntry are shared state that these steps read without
 * checks, so data must be fetched and an entry chosen before the builders or submitOrder are
 * called.
 */
package com.cylarix.cylarix.view3.redeemRewards

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.network2.CatalogEntry
import com.cylarix.cylarix.network2.Points
import com.cylarix.cylarix.network2.Reward
import com.cylarix.cylarix.network2.RewardData
import com.cylarix.cylarix.network2.RewardOrder
import com.cylarix.cylarix.network2.RewardOrderLine
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.repositories.authentication.remote.AuthenticateV3RemoteDataSource
import com.cylarix.cylarix.util2.ViewModelErrorHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import timber.log.Timber

class PlaceOrderViewModel(
        application: Application,
        private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
        val authenticateV3Repository: AuthenticateV3Repository
): AndroidViewModel(application) {

    var authenticateV3Result = MutableLiveData<AuthenticateV3Result>()
    // to retrieve from endpoints
    var rewardSystem: RewardSystem2? = null
    var currentSpentDollars: Float? = null

    var availablePoints: Points? = null
    /**
     * Assigned only after getData succeeds, so reading it earlier or after a failed load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rewardsHelper: RewardsHelper2

    // Coroutine scopes
    private val viewModelJob = Job()
    /**
     * Both scopes share viewModelJob, so the single cancel in onCleared stops work launched in
     * either one.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    private val ioScope = CoroutineScope(Dispatchers.IO + viewModelJob)

    /**
     * Callers must set this before building order lines or submitting, because every use goes
     * through !! and throws a NullPointerException while it is null.
     */
    var catalogEntry: CatalogEntry? = null
    var rewardOrderLine: RewardOrderLine? = null

    private val _dataFetched = MutableLiveData<Boolean>()
    val dataFetched : LiveData<Boolean>?
        get() = _dataFetched


    private val _orderSubmitted = MutableLiveData<Boolean>()
    val orderSubmitted : LiveData<Boolean>?
        get() = _orderSubmitted

    init {
        // Loading starts as soon as the view model is constructed, with no call needed from the
        // UI.
        ioScope.launch {
            getData()
        }
    }

    private suspend fun getData() {
        try {
            // The three service calls run concurrently while the repository call below proceeds.
            // They run in GlobalScope, so they are not children of viewModelJob.
            val deferredRewardSystem = GlobalScope.async {
                cylaRixServiceKotlin.getRewardsSystem()
            }
            val deferredCurrentSpentDollars = GlobalScope.async {
                cylaRixServiceKotlin.getCurrentSpentDollars()
            }
            val deferredAvailablePoints = GlobalScope.async {
                cylaRixServiceKotlin.getAvailablePoints()
            }

            // get authenticateV3Result
            var authenticateResult = authenticateV3Repository.getAuthenticateResult()

            rewardSystem = deferredRewardSystem.await()
            currentSpentDollars = deferredCurrentSpentDollars.await()
            availablePoints = deferredAvailablePoints.await()

            // Any null result throws here and is handled by the catch below, which leaves
            // dataFetched unset. toInt truncates the dollars, so 12.75 becomes 12.
            rewardsHelper = RewardsHelper2(rewardSystem!!, availablePoints!!.availablePoints, currentSpentDollars!!.toInt())

            // LiveData.value may only be set on the main thread, so the results are published
            // through uiScope.
            uiScope.launch {
                authenticateV3Result.value = authenticateResult
                _dataFetched.value = true
            }

        } catch (exception: Exception) {
            ViewModelErrorHelper.handleError(exception)
            Timber.d("Error getting data: ${exception.localizedMessage}")
        }
    }

    fun submitOrder(email: String) {
        ioScope.launch {
            _submitOrder(email)
        }
    }

    private suspend fun _submitOrder(email: String) {
        try {

            // The when covers all three display styles, so each catalog entry maps to exactly one
            // order type string.
            var displayStyle = rewardsHelper.getDisplayStyle(catalogEntry!!)
            val giftCardType = when(displayStyle) {
                GiftCardType.Standard -> {
                    "Tango"
                }
                GiftCardType.Achievers -> {
                    "Achievers"
                }
                GiftCardType.Custom -> {
                    "Custom"
                }
            }

            val orderLines = listOf(rewardOrderLine!!)

            val rewardOrder = RewardOrder(giftCardType,  0, orderLines)

            val gson = Gson()
            val rewardOrderJson = gson.toJson(rewardOrder)

            // The route is built from the email and the JSON of the same order object that is then
            // sent.
            val route = AuthenticateV3RemoteDataSource.getRoute(email, rewardOrderJson)
            cylaRixServiceKotlin.placeRewardOrder(route, rewardOrder)
            // A failed balance refresh is only logged, so orderSubmitted is still set after a
            // successful placement.
            try {

            val deferredCurrentSpentDollars = GlobalScope.async {
                cylaRixServiceKotlin.getCurrentSpentDollars()
            }
            val deferredAvailablePoints = GlobalScope.async {
                cylaRixServiceKotlin.getAvailablePoints()
            }

            currentSpentDollars = deferredCurrentSpentDollars.await()
            availablePoints = deferredAvailablePoints.await()

            rewardsHelper.update(availablePoints!!.availablePoints, currentSpentDollars!!.toInt())
            } catch (exception: Exception) {
                Timber.d("Error refreshing balances: ${exception.localizedMessage}")
            }

            uiScope.launch {
                _orderSubmitted.value = true
            }

        } catch (exception: Exception) {
            // If building or placing the order fails, orderSubmitted is never set.
            ViewModelErrorHelper.handleError(exception)
            Timber.d("Error getting data: ${exception.localizedMessage}")
        }
    }

    fun getCustomOrderLine(): RewardOrderLine {
        var rewardOrderLine = RewardOrderLine()
        rewardOrderLine.variable = false
        rewardOrderLine.quantity = 1
        rewardOrderLine.vendorRewardId = catalogEntry!!.brandId
        rewardOrderLine.description = catalogEntry!!.brandName
        // Throws if rewards is empty or its first element is not a Reward.
        val reward:Reward = catalogEntry!!.rewards[0] as Reward
        rewardOrderLine.sku = reward.sku
        // minPrice is in cents, so 2500 with dollarsToPoints 10 gives a currency of (2500 / 100) *
        // 10 = 250 points.
        rewardOrderLine.amount = reward.minPrice
        // map amount to points
        rewardOrderLine.currency = ((reward.minPrice / 100f) * rewardsHelper.ratio.dollarsToPoints).toInt()

        return rewardOrderLine
    }


    fun getOrderLine(rewardData: RewardData): RewardOrderLine {
        // dollars
        var amount = rewardData.denomination
        var  description = if (rewardData.isAcheivers) {
            // achievers
            "Achievers ${rewardsHelper.currencyName}"
        } else {
            // amount.toInt() truncates the denomination, so 25.75 is shown as "$25".
            rewardData.description + " $" + amount.toInt()
        }
        // cents
        var rewardSKUAmount = (amount * 100f).toInt()
        // For an amount of 25.0 and dollarsToPoints 10, this gives 2500 cents and 250 points, with
        // each value truncated by toInt.
        var pointsSKUAmount = (amount * rewardsHelper.ratio.dollarsToPoints).toInt()
        // For redeem-all, the points are taken as given and the cents are derived from them. For
        // example, 1234 points at pointsToDollars 0.01 gives Math.round(1234 * 0.01 * 100) = 1234
        // cents, and rounding avoids the loss that truncation would cause.
        if (rewardData.isRedeemAll) {
            // currency is points
            pointsSKUAmount = rewardData.redeemAllPoints
            // rewardSKUAmount is cents
            rewardSKUAmount =  Math.round(pointsSKUAmount * rewardsHelper.ratio.pointsToDollars * 100f)
        }

        var rewardOrderLine = RewardOrderLine()
        rewardOrderLine.vendorRewardId = catalogEntry!!.brandId
        // Here variable follows the catalog entry, while getCustomOrderLine always sets it to
        // false.
        rewardOrderLine.variable = catalogEntry!!.isVariable
        rewardOrderLine.sku = rewardData.sku
        rewardOrderLine.description = description
        rewardOrderLine.quantity = 1
        rewardOrderLine.amount = rewardSKUAmount
        rewardOrderLine.currency = pointsSKUAmount

        return rewardOrderLine
    }

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }

}
