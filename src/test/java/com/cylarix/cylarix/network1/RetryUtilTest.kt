/*
 * Checks RetryUtil.enqueueWithRetry against a fake Retrofit Call that fails a set number of times
 * and then answers. FlakyCall counts every enqueue in sends and calls back at once, on the same
 * thread, so run() has seen every outcome by the time it returns. The test then reads sends to
 * learn how often the call went out.
 */
package com.cylarix.cylarix.network1

import okhttp3.Request
import okio.Timeout
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class RetryUtilTest {

    /** A call whose first `failures` sends get no answer; later ones answer "ok". */
    private class FlakyCall(private val failures: Int) : Call<String> {
        var sends = 0
        override fun enqueue(callback: Callback<String>) {
            // The pre-increment counts the send before the check. With failures = 3, sends 1 to 3
            // fail and send 4 answers "ok".
            if (++sends <= failures) callback.onFailure(this, IOException("no answer"))
            else callback.onResponse(this, Response.success("ok"))
        }
        /**
         * Returns the same instance, so any clone made for a retry adds to this object's sends
         * counter.
         */
        override fun clone() = this
        override fun isCanceled() = false
        override fun request() = Request.Builder().url("http://127.0.0.1/").build()
        override fun execute() = throw UnsupportedOperationException()
        override fun isExecuted() = sends > 0
        override fun cancel() {}
        override fun timeout() = Timeout.NONE
    }

    private fun run(call: FlakyCall): List<String> {
        val seen = ArrayList<String>()
        RetryUtil.enqueueWithRetry(call, object : CallbackWithRetry<String>(call) {
            override fun onResponse(call: Call<String>, response: Response<String>) { seen += response.body()!! }
            override fun onFailure(call: Call<String>, t: Throwable) { seen += "failure: ${t.message}" }
        })
        return seen
    }

    @Test
    fun failedCallsAreSentAgainUpToThreeTimesBeforeTheFailureIsHandedOn() {
        val recovers = FlakyCall(failures = 3)
        assertEquals(listOf("ok"), run(recovers))
        assertEquals(4, recovers.sends)

        val down = FlakyCall(failures = 10)
        assertEquals(listOf("failure: no answer"), run(down))
        // Ten planned failures still stop at four sends, one first send plus three retries. Only
        // then does the IOException reach onFailure, once.
        assertEquals(4, down.sends)
    }
}
