/*
 * Adds a remark, a rating and a weight to what ChapterInfo holds; rating and weight are Float
 * wrappers, so each is null until its setter runs.
 */
package app.model3;

public class ScoredFeedback extends ChapterInfo
{
    String remark;
    Float rating, weight;

    public String getRemark() {
        return remark;
    }

    public Float getWeight() {
        return weight;
    }

    public Float getRating() {
        return rating;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }
}
