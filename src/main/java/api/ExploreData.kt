package api

import app.model.Post
import app.search.PeopleRow

/** Posts and people for the explore page or a search. */
data class ExploreData(val posts: List<Post>, val users: List<PeopleRow>)
