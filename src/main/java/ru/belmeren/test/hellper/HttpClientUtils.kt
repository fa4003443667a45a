package ru.belmeren.test.hellper

import com.fasterxml.jackson.core.type.TypeReference
import javax.json.JsonArray
import javax.json.JsonObject
import org.apache.http.HttpStatus
import org.apache.http.client.methods.CloseableHttpResponse
import org.apache.http.client.methods.HttpUriRequest
import org.apache.http.impl.client.CloseableHttpClient
import org.apache.http.protocol.HttpContext
import org.apache.http.util.EntityUtils
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import ru.belmeren.test.hellper.exceptions.HttpCodeException
import ru.belmeren.test.hellper.exceptions.HttpExecutionException
import ru.belmeren.test.hellper.exceptions.HttpResponseProcessingException

/**
 * Get json object via given http client
 *
 * @param request - given (prepared) http request
 * @param ignoreHttpCodes - check for check http code in the response (default false)
 * @param context given http context
 *
 * @throws HttpException if response is unsuccessful
 */
@JvmOverloads
fun CloseableHttpClient.retrieveJson(request: HttpUriRequest,
                                     ignoreHttpCodes: Boolean = false,
                                     context: HttpContext? = null): JsonObject =
        (try {
            // A null context falls back to the single-argument execute. Any failure while
            // executing, including I/O and protocol errors, is rethrown as HttpExecutionException
            // with the original as its cause.
            context?.let { execute(request, context) } ?: execute(request)
        } catch (ex: Exception) {
            throw HttpExecutionException("Json document request is unsuccessful", ex)
        }).use {
            // The status check runs inside use, before the body is read. An error response is
            // therefore closed without being parsed, and its body never reaches the caller.
            if (!ignoreHttpCodes) it.checkHttpErrorCode()
            // A response without an entity gives null here, which the elvis below turns into
            // HttpResponseProcessingException.
            it.entity?.let {
                val document = it.toJavaxJson()
                // The entity is consumed only after the document has been built, because parsing
                // reads from the entity's stream.
                it.consume()
                document
            }
        } ?: throw HttpResponseProcessingException("Body is not found in the response")

/**
 * Get json array via given http client
 *
 * @param request - given (prepared) http request
 * @param ignoreHttpCodes - check for check http code in the response (default false)
 * @param context given http context
 *
 * @throws HttpException if response is unsuccessful
 */
@JvmOverloads
fun CloseableHttpClient.retrieveJsonArray(request: HttpUriRequest,
                                          ignoreHttpCodes: Boolean = false,
                                          context: HttpContext? = null): JsonArray =
        (try {
            context?.let {
                execute(request, context)
            } ?: execute(request)
        } catch (ex: Exception) {
            throw HttpExecutionException("Json array request is unsuccessful", ex)
        }).use {
            if (!ignoreHttpCodes) it.checkHttpErrorCode()
            it.entity?.let {
                val document = it.toJavaxJsonArray()
                it.consume()
                document
            }
        } ?: throw HttpResponseProcessingException("Body is not found in the response")

/**
 * Get xml document via given http client
 *
 * @param request - given (prepared) http request
 * @param ignoreHttpCodes - check for check http code in the response (default false)
 * @param context given http context
 *
 * @throws HttpException if response is unsuccessful
 */
@JvmOverloads
fun CloseableHttpClient.retrieveXml(request: HttpUriRequest,
                                    ignoreHttpCodes: Boolean = false,
                                    context: HttpContext? = null): Document {
    return (try {
        context?.let {
            execute(request, context)
        } ?: execute(request)
    } catch (ex: Exception) {
        throw HttpExecutionException("Xml document request is unsuccessful", ex)
    }).use { response ->
        if (!ignoreHttpCodes) response.checkHttpErrorCode()
        response.entity?.let {
            // EntityUtils.toString decodes the body as text using the charset from the
            // Content-Type header before Jsoup parses it.
            val document = Jsoup.parse(EntityUtils.toString(response.entity))
            it.consume()
            document
        }
    } ?: throw HttpResponseProcessingException("Body is not found in the response")
}

/**
 * Perform http request and get response text via given http client
 *
 * @param request - given (prepared) http request
 * @param ignoreHttpCodes - check for check http code in the response (default false)
 * @param context given http context
 *
 * @return response text
 *
 * @throws HttpException if response is unsuccessful
 */
@JvmOverloads
fun CloseableHttpClient.retrieveString(request: HttpUriRequest,
                                       ignoreHttpCodes: Boolean = false,
                                       context: HttpContext? = null): String =
        (try {
            context?.let {
                execute(request, context)
            } ?: execute(request)
        } catch (ex: Exception) {
            throw HttpExecutionException("Request of string is unsuccessful", ex)
        }).use { response ->
            if (!ignoreHttpCodes) response.checkHttpErrorCode()
            response.entity?.let {
                // The text is read in full before the entity is consumed, because consuming first
                // would leave nothing to read.
                val string = response.entity.toText()
                it.consume()
                string
            }
        } ?: throw HttpResponseProcessingException("Body is not found in the response")

/**
 * Get `Location` response header of redirect request via given http client
 *
 * @param request - given (prepared) http request
 * @param context given http context
 *
 * @return `Location` header
 *
 * @throws HttpException if response is unsuccessful
 */
@JvmOverloads
fun CloseableHttpClient.retrieveLocationHeader(request: HttpUriRequest,
                                               context: HttpContext? = null): String =
        (try {
            context?.let {
                execute(request, context)
            } ?: execute(request)
        } catch (ex: Exception) {
            throw HttpExecutionException("Redirection request is unsuccessful", ex)
        }).use {
            // No checkHttpErrorCode call is made here; only the exact code is tested. This can
            // work only if the client does not follow redirects itself, because otherwise the code
            // seen is that of the followed response.
            val code = it.statusLine.statusCode
            // Only 302 and 301 are accepted, so 303, 307, 308 and every 2xx code throw.
            if (code == HttpStatus.SC_MOVED_TEMPORARILY || code == HttpStatus.SC_MOVED_PERMANENTLY) {
                it.getFirstHeader("Location").value
            } else throw HttpResponseProcessingException("Response code $code not in [302, 301]")
        }

/**
 * Perform given http request and get parsed response items into data class
 *
 * @param request - given (prepared) http request
 * @param ignoreHttpCodes - check for check http code in the response (default false)
 * @param context given http context
 * @param T - required data class
 *
 * @throws HttpException if data class is not be deserialized
 */
private inline fun <reified T : Any> CloseableHttpClient.retrieveDataFromXml(request: HttpUriRequest,
                                                                             ignoreHttpCodes: Boolean = false,
                                                                             context: HttpContext? = null): T =
        if (T::class == Document::class)
            /**
             * Document comes from Jsoup, not Jackson, so it is turned away before any request is
             * sent.
             */
            throw IllegalArgumentException("Use retrieveXml method to get Document")
        else (try {
            context?.let { execute(request, context) } ?: execute(request)
        } catch (ex: Exception) {
            throw HttpExecutionException("Xml document request is unsuccessful", ex)
        }).use { response ->
            if (!ignoreHttpCodes) response.checkHttpErrorCode()
            response.entity?.let {
                // Raw bytes are passed so Jackson can detect the encoding itself. The reified
                // TypeReference keeps type arguments, so a target such as List<Item> is read as
                // that full type.
                val entity: T = JacksonMappers.xmlKotlinMapper.readValue(EntityUtils.toByteArray(response.entity),
                        object : TypeReference<T>() {})
                it.consume()
                entity
            }
        } ?: throw HttpResponseProcessingException("Deserialization of xml response to data class is unsuccessful")

/**
 * Perform given http request and get parsed response items into data class
 *
 * @param request - given (prepared) http request
 * @param ignoreHttpCodes - check for check http code in the response (default false)
 * @param context given http context
 * @param T - required data class
 *
 * @throws HttpException if data class is not be deserialized
 */
private inline fun <reified T : Any> CloseableHttpClient.retrieveDataFromJson(request: HttpUriRequest,
                                                                              ignoreHttpCodes: Boolean = false,
                                                                              context: HttpContext? = null): T =
        when (T::class) {
            // The javax.json types are rejected because they have their own retrieval methods.
            // Both checks run before the request is sent.
            JsonArray::class -> throw IllegalArgumentException("Use retrieveJsonArray method to get JsonArray")
            JsonObject::class -> throw IllegalArgumentException("Use retrieveJson method to get JsonObject")
            else -> (try {
                context?.let { execute(request, context) } ?: execute(request)
            } catch (ex: Exception) {
                throw HttpExecutionException("Json document request is unsuccessful", ex)
            }).use { response ->
                if (!ignoreHttpCodes) response.checkHttpErrorCode()
                response.entity?.let {
                    val entity: T = JacksonMappers.jsonKotlinMapper.readValue(EntityUtils.toByteArray(response.entity),
                            object : TypeReference<T>() {})
                    it.consume()
                    entity
                }
            } ?: throw HttpResponseProcessingException(
                    "Deserialization of json response to data class is unsuccessful")
        }

/**
 * Check http response code
 *
 * @throws HttpException if http response code is equal or more than 400
 */
fun CloseableHttpResponse.checkHttpErrorCode(): Unit =
        statusLine.statusCode.let {
            // Codes 400 and above throw, covering both client and server errors. Codes 1xx, 2xx
            // and 3xx pass, so a redirect is not treated as an error here.
            if (it >= HttpStatus.SC_BAD_REQUEST)
                throw HttpCodeException("Response code is ${it} >= than 400")
        }
