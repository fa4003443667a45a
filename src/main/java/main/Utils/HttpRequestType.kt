/*
 * Lists the four HTTP request methods: GET, POST, PUT and DELETE.
 */
package main.Utils

enum class HttpRequestType {
    GET, POST, PUT, DELETE
}
